/*
 * Maps each FilterType to a GPU filter object built from bundled assets. Apart from NOFILTER,
 * which yields a bare PassThroughFilter, every case loads one or two assets through
 * AssetFilterLoader into a list and wraps that list in a FilterGroup, so callers get a group even
 * for a single filter. Image assets become TextureFilter or LutFilter instances chosen per case,
 * while .acv assets go through createFilterFromStream. FilterApplier calls buildFilter and later
 * releases the result through FilterRecycler.
 */
package org.fenlavo.newpkg.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.LinkedList;
import java.util.List;

import org.fenlavo.newpkg.filter.lib.filter.gpu.AssetFilterLoader;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;
import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;
import org.fenlavo.newpkg.filter.lib.filter.gpu.group.FilterGroup;
import org.fenlavo.newpkg.filter.lib.filter.gpu.f.LutFilter;
import org.fenlavo.newpkg.filter.lib.filter.gpu.f.PassThroughFilter;
import org.fenlavo.newpkg.filter.lib.filter.gpu.f.TextureFilter;

public class FilterFactory {

	public static FilterBase buildFilter(Context context, FilterType filterType) {
		// Every case below either assigns filter or throws, so the method never returns this
		// initial null.
		FilterBase filter = null;
		PointF center = new PointF();
		center.x = 0.5f;
		center.y = 0.5f;
		// A new list on each call, so groups built by separate calls never share one; its
		// insertion order is the order the asset filters are handed to FilterGroup.
		List<FilterBase> filters = new LinkedList<FilterBase>();
		// A null filterType makes this switch throw NullPointerException before any asset is
		// loaded.
		switch (filterType) {
		case NOFILTER:
			// NOFILTER is the only case returned without a FilterGroup wrapper.
			filter = new PassThroughFilter();
			break;

		// N2
		case PIXEL_P13:
			// The N2 to N5 cases each stack two TextureFilters, adding the _1 image before the _2
			// image; for example PIXEL_P13 yields a FilterGroup holding pcb_n2_1.png first and
			// pcb_n2_2.png second.
			filters.add(AssetFilterLoader.createFilterWithBitmap(context, "filter/N2/pcb_n2_1.png",
					TextureFilter.class));
			filters.add(AssetFilterLoader.createFilterWithBitmap(context, "filter/N2/pcb_n2_2.png",
					TextureFilter.class));
			filter = new FilterGroup(filters);
			break;

			// N3
		case PIXEL_P14:
			filters.add(AssetFilterLoader.createFilterWithBitmap(context, "filter/N3/pcb_n3_1.png",
					TextureFilter.class));
			filters.add(AssetFilterLoader.createFilterWithBitmap(context, "filter/N3/pcb_n3_2.png",
					TextureFilter.class));
			filter = new FilterGroup(filters);
			break;

			// N4
		case PIXEL_P15:
			filters.add(AssetFilterLoader.createFilterWithBitmap(context, "filter/N4/n4_1.png",
					TextureFilter.class));
			filters.add(AssetFilterLoader.createFilterWithBitmap(context, "filter/N4/n4_2.png",
					TextureFilter.class));
			filter = new FilterGroup(filters);
			break;

			// N5
		case PIXEL_P16:
			filters.add(AssetFilterLoader.createFilterWithBitmap(context, "filter/N5/n5_1.png",
					TextureFilter.class));
			filters.add(AssetFilterLoader.createFilterWithBitmap(context, "filter/N5/n5_2.png",
					TextureFilter.class));
			filter = new FilterGroup(filters);
			break;

			// N8
		case PIXEL_P17:
			// PIXEL_P17 and PIXEL_P18 load a single TextureFilter, so their group has one entry.
			filters.add(AssetFilterLoader
					.createFilterWithBitmap(context, "filter/N8/n8_1.png", TextureFilter.class));
			filter = new FilterGroup(filters);
			break;
 
			// N9
		case PIXEL_P18:
			filters.add(AssetFilterLoader
					.createFilterWithBitmap(context, "filter/N9/m9_1.png", TextureFilter.class));
			filter = new FilterGroup(filters);
			break;

			// lookup
		case LOOKUP_01:
			// Each LOOKUP case loads one .jpg from the filter/lookupFliter asset folder as a
			// LutFilter; the path is looked up exactly as written here.
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/lookupFliter/pcb_lookup01.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
			break;

		case LOOKUP_03:
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/lookupFliter/pcb_lookup03.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
			break;

		case LOOKUP_05:
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/lookupFliter/pcb_lookup05.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
			break;

		case LOOKUP_12:
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/lookupFliter/pcb_lookup12.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
			break;

		case LOOKUP_14:
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/lookupFliter/pcb_lookup14.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
			break;

			// ACV
		case PIXEL_P1:
			// ACV cases pass only the context and path, with no filter class, so the kind of
			// filter built from the .acv stream is chosen inside the loader; PIXEL_P1 reads
			// pcb_T02.acv.
			filters.add(AssetFilterLoader.createFilterFromStream(context,
					"filter/acv/pcb_T02.acv"));
			filter = new FilterGroup(filters);
			break;

		case PIXEL_P2:
			filters.add(AssetFilterLoader.createFilterFromStream(context,
					"filter/acv/pcb_T03.acv"));
			filter = new FilterGroup(filters);
			break;

		case PIXEL_P3:
			filters.add(AssetFilterLoader.createFilterFromStream(context,
					"filter/acv/pcb_T04.acv"));
			filter = new FilterGroup(filters);
			break;

		case PIXEL_P4:
			filters.add(AssetFilterLoader.createFilterFromStream(context,
					"filter/acv/pcb_T05.acv"));
			filter = new FilterGroup(filters);
			break;

		case PIXEL_P5:
			filters.add(AssetFilterLoader.createFilterFromStream(context,
					"filter/acv/pcb_T06.acv"));
			filter = new FilterGroup(filters);
			break;

		case PIXEL_P6:
			filters.add(AssetFilterLoader.createFilterFromStream(context,
					"filter/acv/pcb_T08.acv"));
			filter = new FilterGroup(filters);
			break;

			// tone filter
		case TONE_YOUNG: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Young.png", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_WARM: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Warm.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_NATURAL: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Natural.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_ROMANCE: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Romance.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		// TONE_PURE is the one tone case built as a TextureFilter rather than a LutFilter.
		case TONE_PURE: {
			filters.add(AssetFilterLoader
					.createFilterWithBitmap(context, "filter/tone_lookup/Pure.png", TextureFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_TIME: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Time.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_ONCE: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Once.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_CUPCAKE: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Cupcake.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_FROYO: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Froyo.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_ECLAIR: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Eclair.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_APPLE: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Apple.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_CHERRY: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Cherry.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_COCONUT: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Coconut.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_PINK: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Pink.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_YELLOW: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Yellow.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_HULK: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Hulk.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		case TONE_BLUE: {
			filters.add(AssetFilterLoader.createFilterWithBitmap(context,
					"filter/tone_lookup/Blue.jpg", LutFilter.class));
			filter = new FilterGroup(filters);
		}
			break;

		// A FilterType value without a case above reaches this and throws IllegalStateException,
		// so adding a FilterType also needs a case here.
		default:
			throw new IllegalStateException("No filter of that type!");
		}
		// Each call returns a newly built filter object, which FilterApplier releases after the
		// GPU run.
		return filter;
	}
}
