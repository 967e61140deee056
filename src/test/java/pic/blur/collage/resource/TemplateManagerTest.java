/*
 * Loads every template listed for one to twenty photos and parses each one's JSON into a layout
 * through a fresh CollageLayoutBuilder. A template for n photos must give exactly n cells, each
 * with positive size and lying inside a 400x400 canvas. The total across all photo counts is
 * pinned at 239, so adding or removing a template fails the test until that number is updated.
 */
package pic.blur.collage.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;
import org.fenlavo.newpkg.collagelib.layout.CollageJsonParser;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutBuilder;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateManagerTest {

	/** Every listed template parses into one cell per photo, each cell inside the canvas. */
	@Test
	public void everyTemplateLaysOutOneCellPerPhoto() {
		Context context = RuntimeEnvironment.getApplication();
		// The 400x400 maximum is set before any parsing, and the bounds check below uses the same
		// 400. The two values must change together.
		ScreenAdapter.setMaxShowSize(400, 400);
		int count = 0;
		for (int n = 1; n <= 20; n++) {
			for (JsonResource template : TemplateManager.getInstance(context).getTemplates(n)) {
				// A new builder for each template keeps the cells of one template from carrying
				// into the next.
				CollageLayoutBuilder builder = new CollageLayoutBuilder(context);
				new CollageJsonParser().parse(template.getJson(), builder);
				CollageLayoutData data = builder.getManager();
				assertEquals(template.getName(), n, data.getImageLayouts().size());
				RectF rect = new RectF();
				for (ImageLayout cell : data.getImageLayouts()) {
					// readLocationRect fills the reused rect with the cell's position. The rect is
					// printed with the template name when the check fails.
					cell.readLocationRect(rect);
					assertTrue(template.getName() + " " + rect, rect.left >= 0 && rect.top >= 0
							&& rect.right <= 400 && rect.bottom <= 400 && rect.width() > 0 && rect.height() > 0);
				}
				count++;
			}
		}
		assertEquals(239, count);
	}
}
