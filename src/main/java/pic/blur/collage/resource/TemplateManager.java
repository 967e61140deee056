/*
 * Builds and holds a fixed catalogue of collage templates, each loaded from a JSON asset and
 * grouped by how many images it lays out, from 1 to 20. The only instance is created lazily by
 * getInstance, and its constructor builds all twenty groups at once, calling load on every
 * template before the instance is returned. Callers then use getTemplates with an image count to
 * get the matching group, in the order the constructor added its entries. Through the
 * ResourceProvider methods the instance reports the number of groups as its count and returns null
 * for any single item.
 */
package pic.blur.collage.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.resource.ResourceProvider;
import org.fenlavo.lib.resource.ResourceItem;

/**
 * Template catalogue kept as a process-wide singleton; its state is only the context and the group
 * lists filled in the constructor, and no shown method changes them afterwards.
 */
public class TemplateManager implements ResourceProvider {

	/**
	 * Holds the context passed to the constructor, which is the one from the first getInstance
	 * call; the constructor itself passes its context parameter straight to createTemplate rather
	 * than reading this field.
	 */
	private Context context;
	/**
	 * Set once by the first getInstance call and never reset in the shown code, so the catalogue
	 * lives as long as the class stays loaded.
	 */
	private static TemplateManager instance;
	/**
	 * Outer list is indexed by image count minus one: index 0 holds the one-image templates and
	 * index 19 the twenty-image ones. That mapping depends only on the order of the groups.add
	 * calls in the constructor. Each inner list keeps insertion order, which differs from both the
	 * numbering in the names and the file numbering.
	 */
	private List<List<JsonResource>> groups = new ArrayList<>();
	
	/**
	 * Returns the shared instance, creating it on the first call; the context argument of any
	 * later call is ignored, because construction happens only while instance is null.
	 */
	public static TemplateManager getInstance(Context context) {
		// The null check and the assignment are not synchronized, so the single-construction
		// guarantee rests on calls not overlapping while instance is still null.
		if (instance == null) {
			instance = new TemplateManager(context);
		}
		return instance;
	}
	/**
	 * Private so that getInstance is the only way to create an instance. All 239 templates across
	 * the 20 groups are created and loaded here, so the first getInstance call pays the whole
	 * loading cost on the thread that makes it.
	 */
	private TemplateManager(Context context) {
		// Stored for the lifetime of the singleton; the group building below uses the parameter
		// directly.
		this.context = context;
		
		
		
		// One-image group: 33 templates from the img_number_1 folder, each given position 1, which
		// ends up at groups index 0.
		List<JsonResource> g1 = new ArrayList<>();
		g1.add(createTemplate(context, "T1-1", "templates/img_number_1/pcb_template30.json", 1));
		g1.add(createTemplate(context, "T1-2", "templates/img_number_1/pcb_template31.json", 1));
		g1.add(createTemplate(context, "T1-3", "templates/img_number_1/pcb_template10.json", 1));
		g1.add(createTemplate(context, "T1-4", "templates/img_number_1/pcb_template28.json", 1));
		g1.add(createTemplate(context, "T1-5", "templates/img_number_1/pcb_template42.json", 1));
		// The list order is not the name order: T1-10 sits between T1-5 and T1-11 here, and T1-6
		// only comes later. A caller indexing into the list gets this order, not one sorted by
		// name or by file number.
		g1.add(createTemplate(context, "T1-10", "templates/img_number_1/pcb_template29.json", 1));
		g1.add(createTemplate(context, "T1-11", "templates/img_number_1/pcb_template32.json", 1));
		g1.add(createTemplate(context, "T1-6", "templates/img_number_1/pcb_template40.json", 1));
		g1.add(createTemplate(context, "T1-12", "templates/img_number_1/pcb_template33.json", 1));
		g1.add(createTemplate(context, "T1-13", "templates/img_number_1/pcb_template43.json", 1));
		g1.add(createTemplate(context, "T1-7", "templates/img_number_1/pcb_template39.json", 1));
		g1.add(createTemplate(context, "T1-14", "templates/img_number_1/pcb_template44.json", 1));
		g1.add(createTemplate(context, "T1-15", "templates/img_number_1/pcb_template35.json", 1));
		g1.add(createTemplate(context, "T1-8", "templates/img_number_1/pcb_template41.json", 1));
		g1.add(createTemplate(context, "T1-16", "templates/img_number_1/pcb_template36.json", 1));
		g1.add(createTemplate(context, "T1-17", "templates/img_number_1/pcb_template37.json", 1));
		g1.add(createTemplate(context, "T1-9", "templates/img_number_1/pcb_template38.json", 1));
		g1.add(createTemplate(context, "T1-18", "templates/img_number_1/pcb_template25.json", 1));
		g1.add(createTemplate(context, "T1-19", "templates/img_number_1/pcb_template26.json", 1));
		g1.add(createTemplate(context, "T1-20", "templates/img_number_1/pcb_template27.json", 1));
		g1.add(createTemplate(context, "T1-21", "templates/img_number_1/pcb_template12.json", 1));
		g1.add(createTemplate(context, "T1-22", "templates/img_number_1/pcb_template3.json", 1));
		g1.add(createTemplate(context, "T1-23", "templates/img_number_1/pcb_template5.json", 1));
		g1.add(createTemplate(context, "T1-24", "templates/img_number_1/pcb_template19.json", 1));
		g1.add(createTemplate(context, "T1-25", "templates/img_number_1/pcb_template20.json", 1));
		g1.add(createTemplate(context, "T1-26", "templates/img_number_1/pcb_template1.json", 1));
		g1.add(createTemplate(context, "T1-27", "templates/img_number_1/pcb_template34.json", 1));
		g1.add(createTemplate(context, "T1-28", "templates/img_number_1/pcb_template24.json", 1));
		g1.add(createTemplate(context, "T1-29", "templates/img_number_1/pcb_template6.json", 1));
		g1.add(createTemplate(context, "T1-30", "templates/img_number_1/pcb_template9.json", 1));
		g1.add(createTemplate(context, "T1-31", "templates/img_number_1/pcb_template8.json", 1));
		g1.add(createTemplate(context, "T1-32", "templates/img_number_1/pcb_template4.json", 1));
		g1.add(createTemplate(context, "T1-33", "templates/img_number_1/pcb_template2.json", 1));
		// This must stay the first groups.add, because getTemplates(1) reads index 0; inserting or
		// reordering a group add would shift every image count onto the wrong templates.
		groups.add(g1);
		
		
		// Two-image group: 24 entries from img_number_2 with position 2, stored at index 1. T2-23
		// and T2-24 appear early in the list despite their high numbers.
		List<JsonResource> g2 = new ArrayList<>();
		g2.add(createTemplate(context, "T2-1", "templates/img_number_2/pcb_template16.json", 2));
		g2.add(createTemplate(context, "T2-23", "templates/img_number_2/pcb_template32.json", 2));
		g2.add(createTemplate(context, "T2-2", "templates/img_number_2/pcb_template28.json", 2));
		g2.add(createTemplate(context, "T2-3", "templates/img_number_2/pcb_template27.json", 2));
		g2.add(createTemplate(context, "T2-4", "templates/img_number_2/pcb_template26.json", 2));
		g2.add(createTemplate(context, "T2-24", "templates/img_number_2/pcb_template33.json", 2));
		g2.add(createTemplate(context, "T2-5", "templates/img_number_2/pcb_template17.json", 2));
		g2.add(createTemplate(context, "T2-6", "templates/img_number_2/pcb_template29.json", 2));
		g2.add(createTemplate(context, "T2-7", "templates/img_number_2/pcb_template30.json", 2));
		g2.add(createTemplate(context, "T2-8", "templates/img_number_2/pcb_template31.json", 2));
		g2.add(createTemplate(context, "T2-9", "templates/img_number_2/pcb_template3.json", 2));
		g2.add(createTemplate(context, "T2-10", "templates/img_number_2/pcb_template19.json", 2));
		g2.add(createTemplate(context, "T2-11", "templates/img_number_2/pcb_template20.json", 2));
		g2.add(createTemplate(context, "T2-12", "templates/img_number_2/pcb_template25.json", 2));
		g2.add(createTemplate(context, "T2-13", "templates/img_number_2/pcb_template18.json", 2));
		g2.add(createTemplate(context, "T2-14", "templates/img_number_2/pcb_template1.json", 2));
		g2.add(createTemplate(context, "T2-15", "templates/img_number_2/pcb_template21.json", 2));
		g2.add(createTemplate(context, "T2-16", "templates/img_number_2/pcb_template24.json", 2));
		g2.add(createTemplate(context, "T2-17", "templates/img_number_2/pcb_template14.json", 2));
		g2.add(createTemplate(context, "T2-18", "templates/img_number_2/pcb_template11.json", 2));
		g2.add(createTemplate(context, "T2-19", "templates/img_number_2/pcb_template6.json", 2));
		g2.add(createTemplate(context, "T2-20", "templates/img_number_2/pcb_template12.json", 2));
		g2.add(createTemplate(context, "T2-21", "templates/img_number_2/pcb_template5.json", 2));
		g2.add(createTemplate(context, "T2-22", "templates/img_number_2/pcb_template8.json", 2));
		// Second add, so this list answers getTemplates(2).
		groups.add(g2);
		
		// Three-image group: 17 entries from img_number_3 with position 3, stored at index 2.
		// T3-17 is placed third.
		List<JsonResource> g3 = new ArrayList<>();
		g3.add(createTemplate(context, "T3-1", "templates/img_number_3/pcb_template17.json", 3));
		g3.add(createTemplate(context, "T3-2", "templates/img_number_3/pcb_template16.json", 3));
		g3.add(createTemplate(context, "T3-17", "templates/img_number_3/pcb_template19.json", 3));
		g3.add(createTemplate(context, "T3-3", "templates/img_number_3/pcb_template15.json", 3));
		g3.add(createTemplate(context, "T3-4", "templates/img_number_3/pcb_template9.json", 3));
		g3.add(createTemplate(context, "T3-5", "templates/img_number_3/pcb_template10.json", 3));
		g3.add(createTemplate(context, "T3-6", "templates/img_number_3/pcb_template18.json", 3));
		g3.add(createTemplate(context, "T3-7", "templates/img_number_3/pcb_template14.json", 3));
		g3.add(createTemplate(context, "T3-8", "templates/img_number_3/pcb_template11.json", 3));
		g3.add(createTemplate(context, "T3-9", "templates/img_number_3/pcb_template12.json", 3));
		g3.add(createTemplate(context, "T3-10", "templates/img_number_3/pcb_template4.json", 3));
		g3.add(createTemplate(context, "T3-11", "templates/img_number_3/pcb_template7.json", 3));
		g3.add(createTemplate(context, "T3-12", "templates/img_number_3/pcb_template3.json", 3));
		g3.add(createTemplate(context, "T3-13", "templates/img_number_3/pcb_template1.json", 3));
		g3.add(createTemplate(context, "T3-14", "templates/img_number_3/pcb_template5.json", 3));
		g3.add(createTemplate(context, "T3-15", "templates/img_number_3/pcb_template2.json", 3));
		g3.add(createTemplate(context, "T3-16", "templates/img_number_3/pcb_template6.json", 3));
		groups.add(g3);
		
		// Four-image group: 20 entries from img_number_4 with position 4, stored at index 3. T4-19
		// and T4-20 are interleaved near the front.
		List<JsonResource> g4 = new ArrayList<>();
		g4.add(createTemplate(context, "T4-1", "templates/img_number_4/pcb_template17.json", 4));
		g4.add(createTemplate(context, "T4-19", "templates/img_number_4/pcb_template21.json", 4));
		g4.add(createTemplate(context, "T4-2", "templates/img_number_4/pcb_template18.json", 4));
		g4.add(createTemplate(context, "T4-20", "templates/img_number_4/pcb_template22.json", 4));
		g4.add(createTemplate(context, "T4-3", "templates/img_number_4/pcb_template19.json", 4));
		g4.add(createTemplate(context, "T4-4", "templates/img_number_4/pcb_template20.json", 4));
		g4.add(createTemplate(context, "T4-5", "templates/img_number_4/pcb_template1.json", 4));
		g4.add(createTemplate(context, "T4-6", "templates/img_number_4/pcb_template12.json", 4));
		g4.add(createTemplate(context, "T4-7", "templates/img_number_4/pcb_template13.json", 4));
		g4.add(createTemplate(context, "T4-8", "templates/img_number_4/pcb_template14.json", 4));
		g4.add(createTemplate(context, "T4-9", "templates/img_number_4/pcb_template16.json", 4));
		g4.add(createTemplate(context, "T4-10", "templates/img_number_4/pcb_template10.json", 4));
		g4.add(createTemplate(context, "T4-11", "templates/img_number_4/pcb_template9.json", 4));
		g4.add(createTemplate(context, "T4-12", "templates/img_number_4/pcb_template5.json", 4));
		g4.add(createTemplate(context, "T4-13", "templates/img_number_4/pcb_template2.json", 4));
		g4.add(createTemplate(context, "T4-14", "templates/img_number_4/pcb_template3.json", 4));
		g4.add(createTemplate(context, "T4-15", "templates/img_number_4/pcb_template4.json", 4));
		g4.add(createTemplate(context, "T4-16", "templates/img_number_4/pcb_template6.json", 4));
		g4.add(createTemplate(context, "T4-17", "templates/img_number_4/pcb_template7.json", 4));
		g4.add(createTemplate(context, "T4-18", "templates/img_number_4/pcb_template8.json", 4));
		groups.add(g4);
		
		
		// Five-image group: 17 entries from img_number_5 with position 5, stored at index 4. T5-16
		// and T5-17 come before T5-5 and T5-6 respectively.
		List<JsonResource> g5 = new ArrayList<>();
		g5.add(createTemplate(context, "T5-1", "templates/img_number_5/pcb_template15.json", 5));
		g5.add(createTemplate(context, "T5-2", "templates/img_number_5/pcb_template14.json", 5));
		g5.add(createTemplate(context, "T5-3", "templates/img_number_5/pcb_template1.json", 5));
		g5.add(createTemplate(context, "T5-4", "templates/img_number_5/pcb_template2.json", 5));
		g5.add(createTemplate(context, "T5-17", "templates/img_number_5/pcb_template17.json", 5));
		g5.add(createTemplate(context, "T5-5", "templates/img_number_5/pcb_template11.json", 5));
		g5.add(createTemplate(context, "T5-16", "templates/img_number_5/pcb_template16.json", 5));
		g5.add(createTemplate(context, "T5-6", "templates/img_number_5/pcb_template12.json", 5));
		g5.add(createTemplate(context, "T5-7", "templates/img_number_5/pcb_template13.json", 5));
		g5.add(createTemplate(context, "T5-8", "templates/img_number_5/pcb_template9.json", 5));
		g5.add(createTemplate(context, "T5-9", "templates/img_number_5/pcb_template10.json", 5));
		g5.add(createTemplate(context, "T5-10", "templates/img_number_5/pcb_template6.json", 5));
		g5.add(createTemplate(context, "T5-11", "templates/img_number_5/pcb_template8.json", 5));
		g5.add(createTemplate(context, "T5-12", "templates/img_number_5/pcb_template3.json", 5));
		g5.add(createTemplate(context, "T5-13", "templates/img_number_5/pcb_template4.json", 5));
		g5.add(createTemplate(context, "T5-14", "templates/img_number_5/pcb_template7.json", 5));
		g5.add(createTemplate(context, "T5-15", "templates/img_number_5/pcb_template5.json", 5));
		groups.add(g5);

		
		// Six-image group: 15 entries from img_number_6 with position 6, stored at index 5. T6-14
		// and T6-15 are listed third and fourth.
		List<JsonResource> g6 = new ArrayList<>();
		g6.add(createTemplate(context, "T6-1", "templates/img_number_6/pcb_template11.json", 6));
		g6.add(createTemplate(context, "T6-2", "templates/img_number_6/pcb_template12.json", 6));
		g6.add(createTemplate(context, "T6-14", "templates/img_number_6/pcb_template14.json", 6));
		g6.add(createTemplate(context, "T6-15", "templates/img_number_6/pcb_template15.json", 6));
		g6.add(createTemplate(context, "T6-3", "templates/img_number_6/pcb_template13.json", 6));
		g6.add(createTemplate(context, "T6-4", "templates/img_number_6/pcb_template1.json", 6));
		g6.add(createTemplate(context, "T6-5", "templates/img_number_6/pcb_template10.json", 6));
		g6.add(createTemplate(context, "T6-6", "templates/img_number_6/pcb_template8.json", 6));
		g6.add(createTemplate(context, "T6-7", "templates/img_number_6/pcb_template3.json", 6));
		g6.add(createTemplate(context, "T6-8", "templates/img_number_6/pcb_template7.json", 6));
		g6.add(createTemplate(context, "T6-9", "templates/img_number_6/pcb_template9.json", 6));
		g6.add(createTemplate(context, "T6-10", "templates/img_number_6/pcb_template2.json", 6));
		g6.add(createTemplate(context, "T6-11", "templates/img_number_6/pcb_template4.json", 6));
		g6.add(createTemplate(context, "T6-12", "templates/img_number_6/pcb_template5.json", 6));
		g6.add(createTemplate(context, "T6-13", "templates/img_number_6/pcb_template6.json", 6));
		groups.add(g6);

		
		// Seven-image group: 11 entries from img_number_7 with position 7, stored at index 6.
		List<JsonResource> g7 = new ArrayList<>();
		g7.add(createTemplate(context, "T7-1", "templates/img_number_7/pcb_template10.json", 7));
		g7.add(createTemplate(context, "T7-2", "templates/img_number_7/pcb_template7.json", 7));
		g7.add(createTemplate(context, "T7-3", "templates/img_number_7/pcb_template8.json", 7));
		g7.add(createTemplate(context, "T7-4", "templates/img_number_7/pcb_template9.json", 7));
		g7.add(createTemplate(context, "T7-5", "templates/img_number_7/pcb_template1.json", 7));
		g7.add(createTemplate(context, "T7-6", "templates/img_number_7/pcb_template2.json", 7));
		g7.add(createTemplate(context, "T7-7", "templates/img_number_7/pcb_template3.json", 7));
		g7.add(createTemplate(context, "T7-8", "templates/img_number_7/pcb_template4.json", 7));
		g7.add(createTemplate(context, "T7-9", "templates/img_number_7/pcb_template5.json", 7));
		g7.add(createTemplate(context, "T7-10", "templates/img_number_7/pcb_template6.json", 7));
		g7.add(createTemplate(context, "T7-11", "templates/img_number_7/pcb_template11.json", 7));
		groups.add(g7);

		
		// Eight-image group: 9 entries from img_number_8 with position 8, stored at index 7. T8-9
		// is listed second.
		List<JsonResource> g8 = new ArrayList<>();
		g8.add(createTemplate(context, "T8-1", "templates/img_number_8/pcb_template7.json", 8));
		g8.add(createTemplate(context, "T8-9", "templates/img_number_8/pcb_template9.json", 8));
		g8.add(createTemplate(context, "T8-2", "templates/img_number_8/pcb_template1.json", 8));
		g8.add(createTemplate(context, "T8-3", "templates/img_number_8/pcb_template2.json", 8));
		g8.add(createTemplate(context, "T8-4", "templates/img_number_8/pcb_template3.json", 8));
		g8.add(createTemplate(context, "T8-5", "templates/img_number_8/pcb_template4.json", 8));
		g8.add(createTemplate(context, "T8-6", "templates/img_number_8/pcb_template5.json", 8));
		g8.add(createTemplate(context, "T8-7", "templates/img_number_8/pcb_template6.json", 8));
		g8.add(createTemplate(context, "T8-8", "templates/img_number_8/pcb_template8.json", 8));
		groups.add(g8);

		
		// Nine-image group: 9 entries from img_number_9 with position 9, stored at index 8.
		List<JsonResource> g9 = new ArrayList<>();
		g9.add(createTemplate(context, "T9-1", "templates/img_number_9/pcb_template7.json", 9));
		g9.add(createTemplate(context, "T9-2", "templates/img_number_9/pcb_template8.json", 9));
		g9.add(createTemplate(context, "T9-3", "templates/img_number_9/pcb_template1.json", 9));
		g9.add(createTemplate(context, "T9-4", "templates/img_number_9/pcb_template2.json", 9));
		g9.add(createTemplate(context, "T9-5", "templates/img_number_9/pcb_template3.json", 9));
		g9.add(createTemplate(context, "T9-6", "templates/img_number_9/pcb_template4.json", 9));
		g9.add(createTemplate(context, "T9-7", "templates/img_number_9/pcb_template5.json", 9));
		g9.add(createTemplate(context, "T9-8", "templates/img_number_9/pcb_template6.json", 9));
		g9.add(createTemplate(context, "T9-9", "templates/img_number_9/pcb_template9.json", 9));
		groups.add(g9);

		
		// Ten-image group: 10 entries from img_number_10 with position 10, stored at index 9. From
		// here on the names mostly follow the file numbers in order.
		List<JsonResource> g10 = new ArrayList<>();
		g10.add(createTemplate(context, "T10-1", "templates/img_number_10/pcb_template1.json", 10));
		g10.add(createTemplate(context, "T10-2", "templates/img_number_10/pcb_template2.json", 10));
		g10.add(createTemplate(context, "T10-3", "templates/img_number_10/pcb_template3.json", 10));
		g10.add(createTemplate(context, "T10-4", "templates/img_number_10/pcb_template4.json", 10));
		g10.add(createTemplate(context, "T10-5", "templates/img_number_10/pcb_template5.json", 10));
		g10.add(createTemplate(context, "T10-6", "templates/img_number_10/pcb_template6.json", 10));
		g10.add(createTemplate(context, "T10-7", "templates/img_number_10/pcb_template7.json", 10));
		g10.add(createTemplate(context, "T10-8", "templates/img_number_10/pcb_template8.json", 10));
		g10.add(createTemplate(context, "T10-9", "templates/img_number_10/pcb_template9.json", 10));
		g10.add(createTemplate(context, "T10-10", "templates/img_number_10/pcb_template10.json", 10));
		groups.add(g10);

		
		// Eleven-image group: 8 entries from img_number_11 with position 11, stored at index 10.
		List<JsonResource> g11 = new ArrayList<>();
		g11.add(createTemplate(context, "T11-1", "templates/img_number_11/pcb_template1.json", 11));
		g11.add(createTemplate(context, "T11-2", "templates/img_number_11/pcb_template2.json", 11));
		g11.add(createTemplate(context, "T11-3", "templates/img_number_11/pcb_template3.json", 11));
		g11.add(createTemplate(context, "T11-4", "templates/img_number_11/pcb_template4.json", 11));
		g11.add(createTemplate(context, "T11-5", "templates/img_number_11/pcb_template5.json", 11));
		g11.add(createTemplate(context, "T11-6", "templates/img_number_11/pcb_template6.json", 11));
		g11.add(createTemplate(context, "T11-7", "templates/img_number_11/pcb_template7.json", 11));
		g11.add(createTemplate(context, "T11-8", "templates/img_number_11/pcb_template8.json", 11));
		groups.add(g11);

		
		// Twelve-image group: 10 entries from img_number_12 with position 12, stored at index 11.
		// T12-1 uses file 6, and the following names shift down by one file until T12-7.
		List<JsonResource> g12 = new ArrayList<>();
		g12.add(createTemplate(context, "T12-1", "templates/img_number_12/pcb_template6.json", 12));
		g12.add(createTemplate(context, "T12-2", "templates/img_number_12/pcb_template1.json", 12));
		g12.add(createTemplate(context, "T12-3", "templates/img_number_12/pcb_template2.json", 12));
		g12.add(createTemplate(context, "T12-4", "templates/img_number_12/pcb_template3.json", 12));
		g12.add(createTemplate(context, "T12-5", "templates/img_number_12/pcb_template4.json", 12));
		g12.add(createTemplate(context, "T12-6", "templates/img_number_12/pcb_template5.json", 12));
		g12.add(createTemplate(context, "T12-7", "templates/img_number_12/pcb_template7.json", 12));
		g12.add(createTemplate(context, "T12-8", "templates/img_number_12/pcb_template8.json", 12));
		g12.add(createTemplate(context, "T12-9", "templates/img_number_12/pcb_template9.json", 12));
		g12.add(createTemplate(context, "T12-10", "templates/img_number_12/pcb_template10.json", 12));
		groups.add(g12);
		
		
		// Thirteen-image group: 8 entries from img_number_13 with position 13, stored at index 12.
		List<JsonResource> g13 = new ArrayList<>();
		g13.add(createTemplate(context, "T13-1", "templates/img_number_13/pcb_template1.json", 13));
		g13.add(createTemplate(context, "T13-2", "templates/img_number_13/pcb_template2.json", 13));
		g13.add(createTemplate(context, "T13-3", "templates/img_number_13/pcb_template3.json", 13));
		g13.add(createTemplate(context, "T13-4", "templates/img_number_13/pcb_template4.json", 13));
		g13.add(createTemplate(context, "T13-5", "templates/img_number_13/pcb_template5.json", 13));
		g13.add(createTemplate(context, "T13-6", "templates/img_number_13/pcb_template6.json", 13));
		g13.add(createTemplate(context, "T13-7", "templates/img_number_13/pcb_template7.json", 13));
		g13.add(createTemplate(context, "T13-8", "templates/img_number_13/pcb_template8.json", 13));
		groups.add(g13);
		
		
		// Fourteen-image group: 8 entries from img_number_14 with position 14, stored at index 13.
		List<JsonResource> g14 = new ArrayList<>();
		g14.add(createTemplate(context, "T14-1", "templates/img_number_14/pcb_template1.json", 14));
		g14.add(createTemplate(context, "T14-2", "templates/img_number_14/pcb_template2.json", 14));
		g14.add(createTemplate(context, "T14-3", "templates/img_number_14/pcb_template3.json", 14));
		g14.add(createTemplate(context, "T14-4", "templates/img_number_14/pcb_template4.json", 14));
		g14.add(createTemplate(context, "T14-5", "templates/img_number_14/pcb_template5.json", 14));
		g14.add(createTemplate(context, "T14-6", "templates/img_number_14/pcb_template6.json", 14));
		g14.add(createTemplate(context, "T14-7", "templates/img_number_14/pcb_template7.json", 14));
		g14.add(createTemplate(context, "T14-8", "templates/img_number_14/pcb_template8.json", 14));
		groups.add(g14);
		
		
		// Fifteen-image group: 8 entries from img_number_15 with position 15, stored at index 14.
		List<JsonResource> g15 = new ArrayList<>();
		g15.add(createTemplate(context, "T15-1", "templates/img_number_15/pcb_template1.json", 15));
		g15.add(createTemplate(context, "T15-2", "templates/img_number_15/pcb_template2.json", 15));
		g15.add(createTemplate(context, "T15-3", "templates/img_number_15/pcb_template3.json", 15));
		g15.add(createTemplate(context, "T15-4", "templates/img_number_15/pcb_template4.json", 15));
		g15.add(createTemplate(context, "T15-5", "templates/img_number_15/pcb_template5.json", 15));
		g15.add(createTemplate(context, "T15-6", "templates/img_number_15/pcb_template6.json", 15));
		g15.add(createTemplate(context, "T15-7", "templates/img_number_15/pcb_template7.json", 15));
		g15.add(createTemplate(context, "T15-8", "templates/img_number_15/pcb_template8.json", 15));
		groups.add(g15);
		
		
		// Sixteen-image group: 8 entries from img_number_16 with position 16, stored at index 15.
		List<JsonResource> g16 = new ArrayList<>();
		g16.add(createTemplate(context, "T16-1", "templates/img_number_16/pcb_template1.json", 16));
		g16.add(createTemplate(context, "T16-2", "templates/img_number_16/pcb_template2.json", 16));
		g16.add(createTemplate(context, "T16-3", "templates/img_number_16/pcb_template3.json", 16));
		g16.add(createTemplate(context, "T16-4", "templates/img_number_16/pcb_template4.json", 16));
		g16.add(createTemplate(context, "T16-5", "templates/img_number_16/pcb_template5.json", 16));
		g16.add(createTemplate(context, "T16-6", "templates/img_number_16/pcb_template6.json", 16));
		g16.add(createTemplate(context, "T16-7", "templates/img_number_16/pcb_template7.json", 16));
		g16.add(createTemplate(context, "T16-8", "templates/img_number_16/pcb_template8.json", 16));
		groups.add(g16);
		

		// Seventeen-image group: 9 entries from img_number_17 with position 17, stored at index
		// 16.
		List<JsonResource> g17 = new ArrayList<>();
		g17.add(createTemplate(context, "T17-1", "templates/img_number_17/pcb_template1.json", 17));
		g17.add(createTemplate(context, "T17-2", "templates/img_number_17/pcb_template2.json", 17));
		g17.add(createTemplate(context, "T17-3", "templates/img_number_17/pcb_template3.json", 17));
		g17.add(createTemplate(context, "T17-4", "templates/img_number_17/pcb_template4.json", 17));
		g17.add(createTemplate(context, "T17-5", "templates/img_number_17/pcb_template5.json", 17));
		g17.add(createTemplate(context, "T17-6", "templates/img_number_17/pcb_template6.json", 17));
		g17.add(createTemplate(context, "T17-7", "templates/img_number_17/pcb_template7.json", 17));
		g17.add(createTemplate(context, "T17-8", "templates/img_number_17/pcb_template8.json", 17));
		g17.add(createTemplate(context, "T17-9", "templates/img_number_17/pcb_template9.json", 17));
		groups.add(g17);

		// Eighteen-image group: 5 entries from img_number_18 with position 18, stored at index 17.
		List<JsonResource> g18 = new ArrayList<>();
		g18.add(createTemplate(context, "T18-1", "templates/img_number_18/pcb_template1.json", 18));
		g18.add(createTemplate(context, "T18-2", "templates/img_number_18/pcb_template2.json", 18));
		g18.add(createTemplate(context, "T18-3", "templates/img_number_18/pcb_template3.json", 18));
		g18.add(createTemplate(context, "T18-4", "templates/img_number_18/pcb_template4.json", 18));
		g18.add(createTemplate(context, "T18-5", "templates/img_number_18/pcb_template5.json", 18));
		groups.add(g18);

		// Nineteen-image group: 5 entries from img_number_19 with position 19, stored at index 18.
		List<JsonResource> g19 = new ArrayList<>();
		g19.add(createTemplate(context, "T19-1", "templates/img_number_19/pcb_template1.json", 19));
		g19.add(createTemplate(context, "T19-2", "templates/img_number_19/pcb_template2.json", 19));
		g19.add(createTemplate(context, "T19-3", "templates/img_number_19/pcb_template3.json", 19));
		g19.add(createTemplate(context, "T19-4", "templates/img_number_19/pcb_template4.json", 19));
		g19.add(createTemplate(context, "T19-5", "templates/img_number_19/pcb_template5.json", 19));
		groups.add(g19);

		// Twenty-image group: 5 entries from img_number_20 with position 20, stored at index 19.
		// Being the last group, it fixes the upper bound that getTemplates accepts at 20.
		List<JsonResource> g20 = new ArrayList<>();
		g20.add(createTemplate(context, "T20-1", "templates/img_number_20/pcb_template1.json", 20));
		g20.add(createTemplate(context, "T20-2", "templates/img_number_20/pcb_template2.json", 20));
		g20.add(createTemplate(context, "T20-3", "templates/img_number_20/pcb_template3.json", 20));
		g20.add(createTemplate(context, "T20-4", "templates/img_number_20/pcb_template4.json", 20));
		g20.add(createTemplate(context, "T20-5", "templates/img_number_20/pcb_template5.json", 20));
		// Final add, which brings groups to 20 entries; getCount reports this size.
		groups.add(g20);
		
	}
	

	/**
	 * Creates one template and loads it immediately. The position argument is the image count of
	 * the group it is added to; every call made from the constructor passes the same number that
	 * appears in its folder name and in its group variable.
	 */
	private JsonResource createTemplate(Context context, String name, String path, int position) {
		// A fresh object per call, so no two entries in the catalogue share an instance, even
		// where names differ only in group.
		JsonResource ret = new JsonResource();
		ret.setContext(context);
		ret.setName(name);
		// Receives the group's image count. For example, the T3-4 entry gets position 3, the same
		// as every other entry in g3.
		ret.setPosition(position);
		ret.setAssetPath(path);
		// Called after context, name, position and asset path have all been set, so load runs with
		// every field from the lines above already in place. Moving it earlier would call it on a
		// partly set up object.
		ret.load();
		// The icon location type is set after load, so it is in place once createTemplate returns,
		// whatever load did.
		ret.setIconType(ResourceItem.LocationType.ASSERT);
		return ret;
	}
	
	// Groups are indexed by image count starting at 1; a count of 0 is treated as 1.
	public List<JsonResource> getTemplates(int number){
		// Example: getTemplates(0) becomes getTemplates(1) and returns the 33-entry one-image
		// list; only 0 is remapped this way.
		if (number == 0) {
			number = 1;
		}
		// Reads the list kept in groups directly, so a caller that modifies the returned list
		// changes what later calls see. For example, number 3 reads index 2 and gets the 17
		// three-image templates. A negative number or one above 20 makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return groups.get(number - 1);
	}

	/**
	 * Returns null for every index, so per-item access through the ResourceProvider interface
	 * yields nothing here; templates are only reachable through getTemplates.
	 */
	@Override
	public ResourceItem getItem(int index) {
		return null;
	}

	/**
	 * Counts groups, not templates: it returns 20 after construction, not the 239 individual
	 * templates spread across those groups.
	 */
	@Override
	public int getCount() {
		return groups.size();
	}

}
