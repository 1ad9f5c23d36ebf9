/*
 * Feeds hand-built replies to UserJsonParse's course parsers and checks the entities they return.
 * reply() wraps a result object in a status-1 reply. course() builds a course that starts at BEGIN
 * and ends 34 days later, with one video session. homework() and item() build the dated homework
 * arrays. The first test pins down the calendar map: one key per day from start to end, with
 * homework only under exact day keys. The second shows which fields of the courseinfo, usercourse
 * and publiccourse replies may be absent.
 */
package com.pelsato.tuofushuo.https;

import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseUseDetailsEntity;
import com.pelsato.tuofushuo.entity.CoursepublicEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The course replies as the parsers read them. */
@RunWith(RobolectricTestRunner.class)
public class CourseJsonParseTest {

	/**
	 * Unix seconds. Calendar keys are BEGIN plus whole multiples of DAY, which is 86400 seconds.
	 */
	private static final long BEGIN = 1400000000L;
	private static final long DAY = 86400L;

	private final UserJsonParse mParse = new UserJsonParse(RuntimeEnvironment.getApplication());

	@Test
	public void theCalendarHas35DayKeysFromTheCourseStartAndOnlyThoseDaysGetHomework() throws Exception {
		// Four homework keys are used. Day 1 and day 34 are calendar keys; day 35 is past the end,
		// and BEGIN+3600 is one hour into day 0, which is not a day key. Only the first two appear
		// in the map.
		JSONObject textList = new JSONObject().put((BEGIN + DAY) + "", homework("a"))
				.put((BEGIN + 34 * DAY) + "", homework("b").put(item("c")))
				.put((BEGIN + 35 * DAY) + "", homework("late")).put((BEGIN + 3600) + "", homework("off"));
		CourseDetailsEntity course = mParse.courseInfoParse(reply(course().put("textListNum", "3").put("textList", textList)));
		// Days 0 through 34 give 35 keys, and a day with no homework maps to an empty list rather
		// than a missing entry.
		assertEquals(35, course.getCalendarMap().size());
		for (int k = 0; k < 35; k++) {
			// Day 1 holds "a", and day 34 holds "b" and "c", two items because homework("b") has
			// "c" appended. Every other day, including day 0, holds none.
			int expected = k == 1 ? 1 : k == 34 ? 2 : 0;
			assertEquals(expected, course.getCalendarMap().get(BEGIN + k * DAY).size());
		}
		assertEquals("a", course.getCalendarMap().get(BEGIN + DAY).get(0).getName());
	}

	@Test
	public void optionalPartsOfTheCourseRepliesMayBeMissing() throws Exception {
		// courseinfo: textListNum "0" with no textList, no "list"; sessions carry their hours
		CourseDetailsEntity course = mParse.courseInfoParse(reply(course().put("textListNum", "0")));
		// With no textList, the calendar is still built from begintime and endtime, so it has 35
		// keys and the first one is empty.
		assertEquals("44", course.getId());
		assertEquals(35, course.getCalendarMap().size());
		assertTrue(course.getCalendarMap().get(BEGIN).isEmpty());
		assertTrue(course.getItemList().isEmpty());
		assertEquals("19:00-20:30", course.getTimeList().get(0).getHour_ntervals());

		// usercourse: a course without "more" is still listed, with no introduction
		JSONObject plain = new JSONObject().put("id", "45").put("name", "n").put("price", 1).put("banner", "")
				.put("begintime", "1").put("endtime", "2").put("task_starttime", "").put("task_endtime", "");
		JSONObject page = new JSONObject().put("p", 1).put("total", 1).put("total_page", 1);
		CourseUseDetailsEntity mine = mParse.usecourseParse(reply(new JSONObject().put("list", new JSONArray().put(plain))
				.put("page", page)));
		assertEquals(1, mine.getUseCourseList().size());
		// getValueList is present but empty, so callers can iterate it without a null check.
		assertTrue(mine.getUseCourseList().get(0).getValueList().isEmpty());

		// publiccourse: no course today, only the coming ones
		JSONObject next = new JSONObject().put("id", "302").put("title", "t").put("content", "c").put("stime", "1")
				.put("etime", "").put("liveurl", "u");
		// today_data is the string "0" rather than an object. The parser leaves the title null and
		// still reads the next array.
		CoursepublicEntity pub = mParse.publiccourseParse(reply(new JSONObject().put("today_data", "0")
				.put("next", new JSONArray().put(next))));
		assertEquals(1, pub.getItemList().size());
		assertNull(pub.getTitle());
	}

	/**
	 * The parsers here read their payload from "result" in a reply whose status is 1.
	 */
	private static String reply(JSONObject result) throws Exception {
		return new JSONObject().put("status", 1).put("result", result).toString();
	}

	private static JSONObject course() throws Exception {
		// A single video session dated BEGIN. Its hour range string is what the timeList entry
		// returns unchanged.
		JSONObject session = new JSONObject().put("id", "4401").put("type", "1").put("name", "s").put("url", "")
				.put("day", BEGIN + "").put("hour_ntervals", "19:00-20:30");
		return new JSONObject().put("id", "44").put("price", 300).put("name", "n").put("banner", "")
				.put("limit_count", "30").put("buyed_count", "12").put("begintime", BEGIN + "")
				.put("endtime", (BEGIN + 34 * DAY) + "").put("task_starttime", "").put("task_endtime", "")
				.put("teacher_name", "t").put("more", new JSONArray()).put("videoList", new JSONArray().put(session));
	}

	private static JSONArray homework(String name) throws Exception {
		return new JSONArray().put(item(name));
	}

	/**
	 * Every item has id "1", so the assertions tell items apart only by name.
	 */
	private static JSONObject item(String name) throws Exception {
		return new JSONObject().put("id", "1").put("createtime", "1").put("type", "2").put("name", name).put("url", "u")
				.put("day", "1");
	}
}
