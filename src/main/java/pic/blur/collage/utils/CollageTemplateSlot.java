/*
 * Stores hand-placed collage layouts, where each slot is a position, a size scaled by
 * PicCollageApplication.size1 when the slot is built, and an angle. All layouts live in one static
 * three-level array that initTemplates builds lazily: the first index is the photo count minus
 * one, the second is the layout variant and the third is the slot. getSlots and getVariantCount
 * both trigger that build on first use and then read the array directly. Callers choose a variant
 * below getVariantCount and receive the shared slot array.
 */
package pic.blur.collage.utils;

import android.graphics.Point;

import pic.blur.collage.application.PicCollageApplication;

public class CollageTemplateSlot{
	/**
	 * getPosition returns this Point itself, so every holder of the cached template sees the same
	 * object.
	 */
	private Point position;
	/**
	 * Already multiplied by size1 at construction, so getSize never rescales.
	 */
	private float size;
	/**
	 * Stays 0 whenever the three-argument constructor is used.
	 */
	private int angle = 0;

	/**
	 * The factor is read only here; with a size1 of 2, a size of 270 would be stored as 540.0.
	 * Because templates are built once, a later change to size1 does not touch slots that already
	 * exist.
	 */
	public CollageTemplateSlot(int x, int y, int size){
		position = new Point(x, y);
		this.size = size * PicCollageApplication.size1;
	}
	/**
	 * Same as the three-argument form, but it also records the tilt; both negative and positive
	 * values occur in the lists below.
	 */
	public CollageTemplateSlot(int x, int y, int size, int angle){
		position = new Point(x, y);
		this.size = size * PicCollageApplication.size1;
		this.angle = angle;
	}

	public int getAngle(){
		return angle;
	}
	/**
	 * Changing the returned Point moves the slot inside the cached template for every later call
	 * to getSlots.
	 */
	public Point getPosition(){
		return position;
	}
	public float getSize(){
		return size;
	}
	/**
	 * Null until initTemplates runs; after that the array is kept for the life of the class and
	 * shared by all callers.
	 */
	public static CollageTemplateSlot[][][] templates;

	/**
	 * The null guard turns repeat calls into no-ops. The outer length comes from
	 * PicCollageApplication.defaultFontSize - 1 and must be at least 15, because the assignments
	 * below fill indexes 0 to 14. A smaller value throws ArrayIndexOutOfBoundsException partway
	 * through and leaves templates set but only partly filled.
	 */
	public static void initTemplates(){
		if(templates == null){
			//first index: number of photos - 1.
			//second index: layout variant.
			//third index: slots of that variant.
			//slot: [x, y, size, angle]
			templates = new CollageTemplateSlot[PicCollageApplication.defaultFontSize - 1][][];
			//1 photo
			templates[0] = new CollageTemplateSlot[1][];
			// One photo has one variant: a single slot at (180, 180) sized 270 with the default
			// angle 0, so getVariantCount(0) returns 1.
			templates[0][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(180, 180, 270)};
			//2 photos
			templates[1] = new CollageTemplateSlot[2][];
			// Two photos get two variants; here both 220 slots lie on the diagonal from (120, 120)
			// to (240, 240), tilted -4 and 4.
			templates[1][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(120, 120, 220, -4),
				 new CollageTemplateSlot(240, 240, 220, 4)};
			// Mirror of the previous variant: the x values swap, so the slots sit on the other
			// diagonal, with the tilts reduced to -3 and 3.
			templates[1][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(240, 120, 220, -3),
				 new CollageTemplateSlot(120, 240, 220, 3)};
			//3 photos
			templates[2] = new CollageTemplateSlot[3][];
			// From three photos on, each count has three variants. Every three-photo slot is sized
			// 180, and the last slot here passes 0 explicitly, which matches the default.
			templates[2][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(260, 260, 180, 8),
				 new CollageTemplateSlot(100, 200, 180, -8),
				 new CollageTemplateSlot(180, 100, 180, 0)};
			// The first slot uses the three-argument constructor, so its angle is 0 while the
			// other two lean -8 and 8.
			templates[2][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(150, 250, 180),
				 new CollageTemplateSlot(100, 100, 180, -8),
				 new CollageTemplateSlot(270, 160, 180, 8)};
			// The untilted slot comes last here, at (200, 260); list order does not follow screen
			// position, so slot i is not a fixed place on the canvas.
			templates[2][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(260, 100, 180, 9),
				 new CollageTemplateSlot(100, 180, 180, -7),
				 new CollageTemplateSlot(200, 260, 180)};
			//4 photos
			templates[3] = new CollageTemplateSlot[3][];
			// Four photos: sizes vary between 120 and 160, and the smallest slot, 120 at (160,
			// 290), carries the strongest tilt, -10.
			templates[3][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(210, 80, 150, -4),
				 new CollageTemplateSlot(100, 180, 160, 5),
				 new CollageTemplateSlot(160, 290, 120, -10),
				 new CollageTemplateSlot(280, 230, 130, 3)};
			// Two 130 slots and two 180 slots; the larger pair sits at (250, 250) and (100, 110).
			templates[3][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(90, 270, 130, 5),
				 new CollageTemplateSlot(250, 100, 130, 5),
				 new CollageTemplateSlot(250, 250, 180, -7),
				 new CollageTemplateSlot(100, 110, 180, -3)};
			// Sizes range from 110 to 200; the 200 slot at (100, 250) is the biggest in any
			// four-photo variant.
			templates[3][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 80, 110, -10),
				 new CollageTemplateSlot(240, 100, 180, -2),
				 new CollageTemplateSlot(280, 280, 130, -9),
				 new CollageTemplateSlot(100, 250, 200, 6)};
			//5 photos
			templates[4] = new CollageTemplateSlot[3][];
			// Four 140 slots near the corners, plus a larger 180 slot at (200, 200) listed last.
			templates[4][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(90, 90, 140, 9),
				 new CollageTemplateSlot(280, 80, 140, -2),
				 new CollageTemplateSlot(120, 280, 140, -4),
				 new CollageTemplateSlot(280, 270, 140, 4),
				 new CollageTemplateSlot(200, 200, 180, 4)};
			// The last slot, sized 110 and left at the default angle 0, is the smallest in this
			// variant.
			templates[4][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(100, 100, 160, -7),
				 new CollageTemplateSlot(260, 110, 140, 4),
				 new CollageTemplateSlot(70, 270, 140, 6),
				 new CollageTemplateSlot(280, 260, 140, -6),
				 new CollageTemplateSlot(180, 280, 110)};
			// The untilted 160 slot at (180, 120) is listed last, after the slots near the four
			// corners.
			templates[4][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(70, 80, 120, 5),
				 new CollageTemplateSlot(290, 80, 120, -3),
				 new CollageTemplateSlot(100, 270, 150, -6),
				 new CollageTemplateSlot(270, 280, 140, 5),
				 new CollageTemplateSlot(180, 120, 160)};
			//6 photos
			templates[5] = new CollageTemplateSlot[3][];
			// Six photos: every slot here is sized 120, so only position and tilt set them apart;
			// the last one, at (180, 160), passes angle 0.
			templates[5][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(110, 70, 120, 10),
				 new CollageTemplateSlot(270, 80, 120, -4),
				 new CollageTemplateSlot(90, 260, 120, -8),
				 new CollageTemplateSlot(290, 270, 120, 6),
				 new CollageTemplateSlot(190, 290, 120, 4),
				 new CollageTemplateSlot(180, 160, 120, 0)};
			// Again six 120 slots; two share the tilt 4 and two share -8.
			templates[5][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 100, 120, 4),
				 new CollageTemplateSlot(280, 80, 120, 4),
				 new CollageTemplateSlot(70, 280, 120, -5),
				 new CollageTemplateSlot(290, 280, 120, -8),
				 new CollageTemplateSlot(200, 120, 120, -8),
				 new CollageTemplateSlot(180, 250, 120, 6)};
			// Sizes step through 110, 110, 120, 120, 130 and 130; the two 130 slots share y 180
			// and the tilt 5.
			templates[5][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 80, 110, 5),
				 new CollageTemplateSlot(280, 70, 110, -4),
				 new CollageTemplateSlot(90, 280, 120, 3),
				 new CollageTemplateSlot(280, 280, 120, -5),
				 new CollageTemplateSlot(260, 180, 130, 5),
				 new CollageTemplateSlot(120, 180, 130, 5)};
			//7 photos
			templates[6] = new CollageTemplateSlot[3][];
			// Seven photos: the second slot, (230, 190) sized 130, takes the default angle 0, and
			// the biggest slot is 140 at (80, 220).
			templates[6][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(70, 70, 120, -7),
				 new CollageTemplateSlot(230, 190, 130),
				 new CollageTemplateSlot(190, 80, 100, -2),
				 new CollageTemplateSlot(290, 70, 120, 5),
				 new CollageTemplateSlot(80, 220, 140, 4),
				 new CollageTemplateSlot(150, 300, 100, -5),
				 new CollageTemplateSlot(290, 280, 120, 5)};
			// The third slot relies on the default angle; sizes run from 80 at (310, 180) up to
			// 150 at (180, 250).
			templates[6][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 80, 140, 4),
				 new CollageTemplateSlot(280, 60, 100, -4),
				 new CollageTemplateSlot(200, 120, 110),
				 new CollageTemplateSlot(70, 290, 120, -2),
				 new CollageTemplateSlot(180, 250, 150, 4),
				 new CollageTemplateSlot(290, 280, 100, -6),
				 new CollageTemplateSlot(310, 180, 80, 6)};
			// Every slot here passes an angle; the 160 slot at (120, 100) is the largest and the
			// 80 slot at (210, 210) the smallest.
			templates[6][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(120, 100, 160, -6),
				 new CollageTemplateSlot(270, 80, 120, 7),
				 new CollageTemplateSlot(120, 280, 120, 3),
				 new CollageTemplateSlot(270, 270, 100, -3),
				 new CollageTemplateSlot(210, 210, 80, 6),
				 new CollageTemplateSlot(60, 180, 100, 7),
				 new CollageTemplateSlot(300, 150, 100, -6)};
			//8 photos
			templates[7] = new CollageTemplateSlot[3][];
			// Eight photos: the fourth slot, (300, 180) sized 100, uses the default angle, while
			// the others lean between -10 and 10.
			templates[7][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 280, 120, 6),
				 new CollageTemplateSlot(70, 140, 110, -10),
				 new CollageTemplateSlot(280, 70, 120, 7),
				 new CollageTemplateSlot(300, 180, 100),
				 new CollageTemplateSlot(250, 280, 120, 10),
				 new CollageTemplateSlot(150, 300, 100, -5),
				 new CollageTemplateSlot(140, 70, 100, 4),
				 new CollageTemplateSlot(180, 170, 100, 7)};
			// The fifth slot passes 0 explicitly, and the 140 slot at (180, 270) is the largest.
			templates[7][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(60, 120, 100, -3),
				 new CollageTemplateSlot(80, 180, 130, 5),
				 new CollageTemplateSlot(70, 300, 100, -6),
				 new CollageTemplateSlot(280, 60, 100, 8),
				 new CollageTemplateSlot(300, 180, 80, 0),
				 new CollageTemplateSlot(290, 280, 100, -6),
				 new CollageTemplateSlot(200, 120, 110, 3),
				 new CollageTemplateSlot(180, 270, 140, 4)};
			// Sizes range from 80 at (150, 300) to 140 at (210, 70).
			templates[7][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 80, 120, -6),
				 new CollageTemplateSlot(210, 70, 140, 5),
				 new CollageTemplateSlot(80, 200, 100, 2),
				 new CollageTemplateSlot(300, 150, 100, -3),
				 new CollageTemplateSlot(60, 300, 110, -5),
				 new CollageTemplateSlot(150, 300, 80, 5),
				 new CollageTemplateSlot(280, 280, 120, 6),
				 new CollageTemplateSlot(180, 180, 100, -6)};
			//9 photos
			templates[8] = new CollageTemplateSlot[3][];
			// Nine photos: the two 60 slots at (60, 160) and (300, 180) are the smallest, and the
			// final 130 slot at (200, 180) is both the largest and untilted.
			templates[8][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(100, 70, 110, 2),
				 new CollageTemplateSlot(180, 60, 80, -3),
				 new CollageTemplateSlot(280, 70, 110, -4),
				 new CollageTemplateSlot(60, 160, 60, 4),
				 new CollageTemplateSlot(300, 180, 60, 5),
				 new CollageTemplateSlot(60, 250, 100, -7),
				 new CollageTemplateSlot(170, 290, 80, 4),
				 new CollageTemplateSlot(290, 290, 110, 6),
				 new CollageTemplateSlot(200, 180, 130, 0)};
			// The last slot, 140 at (180, 150), is the largest, and three slots sit on y 300.
			templates[8][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(60, 60, 110, -5),
				 new CollageTemplateSlot(200, 60, 100, 6),
				 new CollageTemplateSlot(300, 80, 110, -5),
				 new CollageTemplateSlot(100, 200, 120, 9),
				 new CollageTemplateSlot(280, 200, 100, 5),
				 new CollageTemplateSlot(60, 300, 90, -6),
				 new CollageTemplateSlot(150, 300, 90, 9),
				 new CollageTemplateSlot(300, 300, 110, -7),
				 new CollageTemplateSlot(180, 150, 140, -2)};
			// Two slots tie for largest at 120, (70, 180) and the last one at (170, 230); four
			// slots lean -7.
			templates[8][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(90, 60, 110, -7),
				 new CollageTemplateSlot(180, 60, 90, 8),
				 new CollageTemplateSlot(310, 60, 90, -7),
				 new CollageTemplateSlot(70, 180, 120, 3),
				 new CollageTemplateSlot(300, 200, 100, -7),
				 new CollageTemplateSlot(240, 100, 100, 5),
				 new CollageTemplateSlot(90, 300, 90, -7),
				 new CollageTemplateSlot(250, 290, 100, 8),
				 new CollageTemplateSlot(170, 230, 120, -4)};
			//10 photos
			templates[9] = new CollageTemplateSlot[3][];
			// Ten photos: ten slots sized 80 to 120, with the largest at (130, 120).
			templates[9][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(50, 50, 80, 6),
				 new CollageTemplateSlot(300, 70, 100, 4),
				 new CollageTemplateSlot(220, 60, 110, -7),
				 new CollageTemplateSlot(80, 200, 100, 5),
				 new CollageTemplateSlot(210, 190, 80, 5),
				 new CollageTemplateSlot(130, 120, 120, -5),
				 new CollageTemplateSlot(300, 290, 90, 5),
				 new CollageTemplateSlot(300, 190, 100, -9),
				 new CollageTemplateSlot(60, 300, 100, -9),
				 new CollageTemplateSlot(160, 300, 90, -2)};
			// Four slots share y 300, at x 60, 140, 230 and 310, and they are listed out of x
			// order.
			templates[9][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(160, 60, 90, -8),
				 new CollageTemplateSlot(60, 60, 110, -8),
				 new CollageTemplateSlot(290, 90, 110, -6),
				 new CollageTemplateSlot(70, 180, 80, -4),
				 new CollageTemplateSlot(170, 180, 120, 5),
				 new CollageTemplateSlot(300, 200, 80, -3),
				 new CollageTemplateSlot(60, 300, 100, 5),
				 new CollageTemplateSlot(310, 300, 80, 4),
				 new CollageTemplateSlot(230, 300, 100, -6),
				 new CollageTemplateSlot(140, 300, 100, -6)};
			// Tilts here span -8 to 10, with the 10 going to the slot at (70, 280).
			templates[9][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(160, 60, 80, -8),
				 new CollageTemplateSlot(270, 70, 110, -4),
				 new CollageTemplateSlot(70, 170, 80, -6),
				 new CollageTemplateSlot(60, 80, 100, 7),
				 new CollageTemplateSlot(70, 280, 90, 10),
				 new CollageTemplateSlot(150, 200, 120, 2),
				 new CollageTemplateSlot(190, 310, 80, 5),
				 new CollageTemplateSlot(280, 200, 100, 5),
				 new CollageTemplateSlot(290, 300, 100, -6),
				 new CollageTemplateSlot(310, 140, 80, 8)};
			//11 photos
			templates[10] = new CollageTemplateSlot[3][];
			// Eleven photos: sizes run from 80 to 120, the 120 slot is at (100, 180), and the slot
			// at (310, 310) takes -10.
			templates[10][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(130, 60, 100, -4),
				 new CollageTemplateSlot(50, 100, 80, 6),
				 new CollageTemplateSlot(200, 60, 90, 7),
				 new CollageTemplateSlot(300, 100, 100, -6),
				 new CollageTemplateSlot(60, 280, 100, -9),
				 new CollageTemplateSlot(100, 180, 120, 7),
				 new CollageTemplateSlot(200, 150, 80, -2),
				 new CollageTemplateSlot(290, 210, 100, 4),
				 new CollageTemplateSlot(140, 300, 90, 4),
				 new CollageTemplateSlot(310, 310, 90, -10),
				 new CollageTemplateSlot(220, 280, 100, 7)};
			// The smallest slot, 70 at (60, 280), is the only one below 80.
			templates[10][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(50, 50, 80, 3),
				 new CollageTemplateSlot(60, 160, 90, -10),
				 new CollageTemplateSlot(110, 80, 100, -7),
				 new CollageTemplateSlot(190, 60, 90, 8),
				 new CollageTemplateSlot(140, 190, 120, 5),
				 new CollageTemplateSlot(300, 80, 100, 3),
				 new CollageTemplateSlot(300, 200, 100, -3),
				 new CollageTemplateSlot(220, 170, 80, -5),
				 new CollageTemplateSlot(60, 280, 70, -5),
				 new CollageTemplateSlot(160, 310, 90, -6),
				 new CollageTemplateSlot(260, 300, 110, 6)};
			// Three slots share y 190, at x 80, 190 and 300, and the middle one passes angle 0.
			templates[10][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(60, 90, 100, -7),
				 new CollageTemplateSlot(150, 80, 80, 6),
				 new CollageTemplateSlot(230, 60, 100, -5),
				 new CollageTemplateSlot(80, 190, 100, 5),
				 new CollageTemplateSlot(190, 190, 80, 0),
				 new CollageTemplateSlot(300, 190, 100, -6),
				 new CollageTemplateSlot(290, 110, 80, 7),
				 new CollageTemplateSlot(60, 310, 80, 7),
				 new CollageTemplateSlot(200, 310, 90, -7),
				 new CollageTemplateSlot(130, 280, 80, -3),
				 new CollageTemplateSlot(280, 290, 90, 4)};
			//12 photos
			templates[11] = new CollageTemplateSlot[3][];
			// Twelve photos: sizes run from 80 to 110, with the single 110 slot at (80, 140).
			templates[11][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 50, 80, -7),
				 new CollageTemplateSlot(50, 210, 80, 5),
				 new CollageTemplateSlot(170, 160, 80, 5),
				 new CollageTemplateSlot(80, 140, 110, 4),
				 new CollageTemplateSlot(300, 170, 100, -6),
				 new CollageTemplateSlot(220, 80, 100, 5),
				 new CollageTemplateSlot(310, 60, 90, 4),
				 new CollageTemplateSlot(70, 300, 100, -6),
				 new CollageTemplateSlot(140, 270, 80, -8),
				 new CollageTemplateSlot(310, 310, 80, 10),
				 new CollageTemplateSlot(230, 290, 100, 6),
				 new CollageTemplateSlot(230, 210, 80, 5)};
			// The eighth slot, (250, 280) sized 80, relies on the default angle.
			templates[11][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 140, 110, 4),
				 new CollageTemplateSlot(200, 110, 80, 4),
				 new CollageTemplateSlot(50, 50, 80, -6),
				 new CollageTemplateSlot(140, 60, 100, 4),
				 new CollageTemplateSlot(310, 90, 90, -5),
				 new CollageTemplateSlot(60, 300, 100, 4),
				 new CollageTemplateSlot(180, 300, 100, 9),
				 new CollageTemplateSlot(250, 280, 80),
				 new CollageTemplateSlot(310, 310, 80, 7),
				 new CollageTemplateSlot(90, 230, 80, -6),
				 new CollageTemplateSlot(190, 220, 80, -10),
				 new CollageTemplateSlot(300, 190, 100, -2)};
			// Every slot here passes a non-zero angle, ranging from -10 to 8.
			templates[11][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(90, 60, 80, -9),
				 new CollageTemplateSlot(270, 80, 80, 6),
				 new CollageTemplateSlot(200, 60, 100, 8),
				 new CollageTemplateSlot(60, 130, 100, -5),
				 new CollageTemplateSlot(60, 220, 80, -10),
				 new CollageTemplateSlot(150, 170, 110, 3),
				 new CollageTemplateSlot(280, 310, 90, -7),
				 new CollageTemplateSlot(280, 240, 90, 4),
				 new CollageTemplateSlot(310, 160, 90, -7),
				 new CollageTemplateSlot(100, 300, 100, 8),
				 new CollageTemplateSlot(180, 270, 80, -7),
				 new CollageTemplateSlot(220, 190, 80, 4)};
			//13 photos
			templates[12] = new CollageTemplateSlot[3][];
			// Thirteen photos: seven of the thirteen slots pass angle 0, so most of this layout
			// stays upright.
			templates[12][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 40, 100, 3),
				 new CollageTemplateSlot(50, 120, 80, 0),
				 new CollageTemplateSlot(210, 50, 110, 0),
				 new CollageTemplateSlot(310, 80, 90, 3),
				 new CollageTemplateSlot(140, 110, 80, 0),
				 new CollageTemplateSlot(230, 140, 80, 0),
				 new CollageTemplateSlot(310, 310, 80, 0),
				 new CollageTemplateSlot(210, 220, 100, -3),
				 new CollageTemplateSlot(120, 290, 80, 0),
				 new CollageTemplateSlot(210, 310, 80, 5),
				 new CollageTemplateSlot(60, 330, 100, -4),
				 new CollageTemplateSlot(300, 330, 110, 0),
				 new CollageTemplateSlot(100, 200, 100, 5)};
			// Two slots use y 279 rather than 280, at x 60 and 140.
			templates[12][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(60, 40, 110, 5),
				 new CollageTemplateSlot(120, 60, 80, 0),
				 new CollageTemplateSlot(210, 160, 90, 0),
				 new CollageTemplateSlot(210, 60, 80, -4),
				 new CollageTemplateSlot(300, 50, 100, 0),
				 new CollageTemplateSlot(50, 200, 90, 0),
				 new CollageTemplateSlot(150, 200, 120, 4),
				 new CollageTemplateSlot(310, 140, 80, -6),
				 new CollageTemplateSlot(290, 220, 90, 0),
				 new CollageTemplateSlot(60, 279, 110, -3),
				 new CollageTemplateSlot(140, 279, 80, 0),
				 new CollageTemplateSlot(200, 330, 90, 5),
				 new CollageTemplateSlot(300, 310, 100, -4)};
			// The top-left slot, (60, 40), is ninth in the list, while the slot at y 20 comes
			// first.
			templates[12][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(230, 20, 80, -5),
				 new CollageTemplateSlot(160, 70, 100, 0),
				 new CollageTemplateSlot(300, 40, 110, 3),
				 new CollageTemplateSlot(220, 180, 100, 3),
				 new CollageTemplateSlot(310, 180, 90, 0),
				 new CollageTemplateSlot(160, 220, 100, 0),
				 new CollageTemplateSlot(80, 240, 110, -5),
				 new CollageTemplateSlot(300, 279, 110, -4),
				 new CollageTemplateSlot(60, 40, 100, 5),
				 new CollageTemplateSlot(100, 140, 90, 0),
				 new CollageTemplateSlot(50, 340, 80, 0),
				 new CollageTemplateSlot(140, 340, 100, 3),
				 new CollageTemplateSlot(220, 300, 90, 0)};
			//14 photos
			templates[13] = new CollageTemplateSlot[3][];
			// Fourteen photos: eight of the fourteen slots pass angle 0.
			templates[13][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(70, 40, 100, 0),
				 new CollageTemplateSlot(260, 20, 80, 0),
				 new CollageTemplateSlot(180, 50, 100, -5),
				 new CollageTemplateSlot(130, 140, 80, 0),
				 new CollageTemplateSlot(280, 120, 100, 4),
				 new CollageTemplateSlot(70, 170, 110, -5),
				 new CollageTemplateSlot(190, 180, 100, 5),
				 new CollageTemplateSlot(140, 260, 80, 0),
				 new CollageTemplateSlot(300, 200, 100, 0),
				 new CollageTemplateSlot(50, 260, 70, 0),
				 new CollageTemplateSlot(230, 260, 70, 0),
				 new CollageTemplateSlot(180, 279, 100, 0),
				 new CollageTemplateSlot(300, 330, 100, -5),
				 new CollageTemplateSlot(70, 340, 100, 4)};
			// Sizes range from 70 to 110, and the two 110 slots share y 230.
			templates[13][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(220, 20, 80, 4),
				 new CollageTemplateSlot(300, 50, 90, 0),
				 new CollageTemplateSlot(230, 140, 80, -5),
				 new CollageTemplateSlot(170, 120, 100, 0),
				 new CollageTemplateSlot(279, 140, 70, 0),
				 new CollageTemplateSlot(130, 20, 70, 0),
				 new CollageTemplateSlot(60, 100, 100, -4),
				 new CollageTemplateSlot(60, 230, 110, 4),
				 new CollageTemplateSlot(180, 230, 110, -4),
				 new CollageTemplateSlot(300, 230, 90, 5),
				 new CollageTemplateSlot(150, 330, 80, 5),
				 new CollageTemplateSlot(300, 330, 90, -4),
				 new CollageTemplateSlot(230, 279, 70, 0),
				 new CollageTemplateSlot(60, 340, 90, 0)};
			// The slot at (230, 350) has the largest y in this variant, and the tilts stay within
			// -5 and 5.
			templates[13][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(60, 40, 90, 0),
				 new CollageTemplateSlot(300, 30, 100, 0),
				 new CollageTemplateSlot(160, 20, 80, -4),
				 new CollageTemplateSlot(240, 30, 80, 3),
				 new CollageTemplateSlot(290, 150, 110, 5),
				 new CollageTemplateSlot(250, 210, 80, 5),
				 new CollageTemplateSlot(90, 340, 80, 0),
				 new CollageTemplateSlot(180, 110, 100, 0),
				 new CollageTemplateSlot(60, 130, 100, -5),
				 new CollageTemplateSlot(170, 190, 70, 0),
				 new CollageTemplateSlot(60, 250, 110, 4),
				 new CollageTemplateSlot(170, 280, 110, -4),
				 new CollageTemplateSlot(280, 290, 100, 0),
				 new CollageTemplateSlot(230, 350, 80, 0)};
			//15 photos
			templates[14] = new CollageTemplateSlot[3][];
			// Fifteen photos, the highest count filled in, so index 14 is the last one the outer
			// array must hold; the final slot, (180, 150) sized 100, is untilted.
			templates[14][0] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(100, 30, 100, -3),
				 new CollageTemplateSlot(220, 50, 110, 0),
				 new CollageTemplateSlot(310, 60, 90, 4),
				 new CollageTemplateSlot(120, 100, 70, 0),
				 new CollageTemplateSlot(60, 160, 100, 3),
				 new CollageTemplateSlot(120, 210, 70, 0),
				 new CollageTemplateSlot(300, 180, 100, 4),
				 new CollageTemplateSlot(40, 250, 70, -4),
				 new CollageTemplateSlot(110, 290, 100, 0),
				 new CollageTemplateSlot(210, 240, 100, 5),
				 new CollageTemplateSlot(300, 279, 100, -3),
				 new CollageTemplateSlot(220, 330, 70, 0),
				 new CollageTemplateSlot(50, 340, 80, -2),
				 new CollageTemplateSlot(160, 340, 80, 3),
				 new CollageTemplateSlot(180, 150, 100, 0)};
			// Three slots are sized 60, the smallest here: (50, 220), (310, 250) and (220, 340).
			templates[14][1] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(80, 50, 110, -4),
				 new CollageTemplateSlot(200, 30, 90, 6),
				 new CollageTemplateSlot(200, 150, 110, 0),
				 new CollageTemplateSlot(40, 140, 70, 0),
				 new CollageTemplateSlot(110, 140, 90, 5),
				 new CollageTemplateSlot(50, 220, 60, -5),
				 new CollageTemplateSlot(300, 150, 100, -7),
				 new CollageTemplateSlot(120, 230, 80, 0),
				 new CollageTemplateSlot(220, 250, 90, 5),
				 new CollageTemplateSlot(60, 300, 90, 3),
				 new CollageTemplateSlot(140, 279, 100, -4),
				 new CollageTemplateSlot(310, 250, 60, 0),
				 new CollageTemplateSlot(300, 279, 90, 5),
				 new CollageTemplateSlot(300, 50, 100, 0),
				 new CollageTemplateSlot(220, 340, 60, 0)};
			// Three slots line up on y 30, at x 50, 130 and 200, and they are listed right to
			// left.
			templates[14][2] =
				new CollageTemplateSlot[]
				{new CollageTemplateSlot(200, 30, 90, 0),
				 new CollageTemplateSlot(130, 30, 70, 3),
				 new CollageTemplateSlot(50, 30, 80, -2),
				 new CollageTemplateSlot(210, 130, 110, 4),
				 new CollageTemplateSlot(220, 230, 70, -4),
				 new CollageTemplateSlot(140, 230, 80, 0),
				 new CollageTemplateSlot(300, 50, 100, -5),
				 new CollageTemplateSlot(90, 120, 90, 0),
				 new CollageTemplateSlot(60, 230, 110, 4),
				 new CollageTemplateSlot(310, 130, 60, 0),
				 new CollageTemplateSlot(140, 279, 80, -5),
				 new CollageTemplateSlot(70, 330, 90, 0),
				 new CollageTemplateSlot(290, 330, 90, 4),
				 new CollageTemplateSlot(210, 310, 100, 0),
				 new CollageTemplateSlot(300, 220, 100, 0)};
		}
	}

	/**
	 * photoCount is used directly as the first index, so slots for three photos come from
	 * photoCount 2; getSlots(2, 1) returns the three slots of the second three-photo variant.
	 * Out-of-range indexes throw ArrayIndexOutOfBoundsException, and the result is the cached
	 * array itself.
	 */
	public static CollageTemplateSlot[] getSlots(int photoCount, int variantId){
		if(templates == null){
			initTemplates();
		}
		return templates[photoCount][variantId];
	}

	/**
	 * Returns 1 for index 0, 2 for index 1 and 3 for indexes 2 to 14, which is the exclusive bound
	 * for the variantId passed to getSlots.
	 */
	public static int getVariantCount(int photoCount) {
		if(templates == null){
			initTemplates();
		}
		return templates[photoCount].length;
	}
}
