/*
 * Checks VideoEntry's natural order through Collections.sort. A higher fifth constructor argument
 * sorts first (200 before 100 before 0). Among equals, a higher fourth argument sorts first (9
 * before 2). Fully equal entries keep their input order, because Collections.sort is stable.
 */
package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import sk.talberel.fairytale.models.VideoEntry;

public class VideoEntryOrderTest {

	@Test
	public void mostRecentlyViewedComeFirstThenMostViewedAndTiesKeepTheirOrder() {
		List<VideoEntry> entries = new ArrayList<>(asList(
				new VideoEntry("never a", "never-a", "", 0, 0, false),
				new VideoEntry("old, often", "old-often", "", 9, 100, false),
				new VideoEntry("never b", "never-b", "", 0, 0, false),
				new VideoEntry("new, once", "new-once", "", 1, 200, false),
				new VideoEntry("old, twice", "old-twice", "", 2, 100, false)));

		Collections.sort(entries);

		List<String> ids = new ArrayList<>();
		for (VideoEntry entry : entries) {
			ids.add(entry.getVideoId());
		}
		// "never-a" stays before "never-b" only through that stability, since both have 0 and 0.
		assertEquals(asList("new-once", "old-often", "old-twice", "never-a", "never-b"), ids);
	}
}
