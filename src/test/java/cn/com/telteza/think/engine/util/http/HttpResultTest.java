/*
 * Feeds JSON strings straight to HttpResult.analyze and checks how header fields and rows are
 * spread over item, listMap, list and errDatas. The dataKind value chooses the layout: 0 reads
 * flat rows keyed by targetid, while 1 and 3 read nested row lists per target. The dataKind-1 case
 * gives dataKind at the top level with no header at all.
 */
package cn.com.telteza.think.engine.util.http;

import static org.junit.Assert.assertEquals;

import cn.com.telteza.think.engine.EngineTestApplication;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * HttpResult.analyze by dataKind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApplication.class)
public class HttpResultTest {

	@Test
	public void dataKind0FillsItemAndRowsPerTarget() throws Exception {
		// Rows group by targetid: item keeps the last value per target, so "a" holds "y" after
		// "x", and listMap keeps every row in order.
		HttpResult result = HttpResult.analyze("{\"header\":{\"dataKind\":\"0\",\"error\":\"0\",\"totalRows\":\"3\"},"
				+ "\"datas\":[{\"targetid\":\"a\",\"value\":\"x\"},{\"targetid\":\"a\",\"value\":\"y\"},{\"targetid\":\"b\",\"value\":\"z\"}]}");
		assertEquals("3", result.getHeader().getTotalRows());
		assertEquals("y", result.getDatas().getItem().get("a"));
		assertEquals("z", result.getDatas().getItem().get("b"));
		assertEquals(2, result.getDatas().getListMap().get("a").size());
		assertEquals("x", result.getDatas().getListMap().get("a").get(0).get("value"));
	}

	@Test
	public void dataKind1FillsRowsPerTargetAndListWithTheLast() throws Exception {
		// Each target's nested datas become its listMap rows, and list ends up holding the rows of
		// owners, the last target that had any; the row-less "empty" target gets no listMap key
		// and does not replace list.
		HttpResult result = HttpResult.analyze("{\"dataKind\":\"1\",\"datas\":["
				+ "{\"targetid\":\"pets\",\"datas\":[{\"name\":\"Mimi\"},{\"name\":\"Bo\"}]},"
				+ "{\"targetid\":\"owners\",\"datas\":[{\"name\":\"Ann\",\"age\":\"30\"}]},"
				+ "{\"targetid\":\"empty\"}]}");
		assertEquals(2, result.getDatas().getListMap().get("pets").size());
		assertEquals("Bo", result.getDatas().getListMap().get("pets").get(1).get("name"));
		assertEquals(1, result.getDatas().getList().size());
		assertEquals("30", result.getDatas().getList().get(0).get("age"));
		assertEquals(false, result.getDatas().getListMap().containsKey("empty"));
	}

	@Test
	public void dataKind3FillsTopLevelItemAndTargetRows() throws Exception {
		// The item map comes from the top-level "item" array, and list holds the rows of posts,
		// its only target.
		HttpResult result = HttpResult.analyze("{\"header\":{\"dataKind\":\"3\"},"
				+ "\"item\":[{\"targetid\":\"total\",\"value\":\"2\"}],"
				+ "\"datas\":[{\"targetid\":\"posts\",\"datas\":[{\"id\":\"1\"},{\"id\":\"2\"}]}]}");
		assertEquals("2", result.getDatas().getItem().get("total"));
		assertEquals(2, result.getDatas().getListMap().get("posts").size());
		assertEquals("2", result.getDatas().getList().get(1).get("id"));
	}

	@Test
	public void errorOneFillsErrDatas() throws Exception {
		// With error "1", each row becomes an errDatas entry carrying its targetid and detail
		// fields, and the same row still goes into listMap under its target.
		HttpResult result = HttpResult.analyze("{\"header\":{\"dataKind\":\"0\",\"error\":\"1\",\"resCode\":\"E1\"},"
				+ "\"datas\":[{\"targetid\":\"passWord\",\"detailCode\":\"P1\",\"detailMsg\":\"too short\"}]}");
		assertEquals("E1", result.getHeader().getResCode());
		assertEquals("passWord", result.getDatas().getErrDatas().get(0).getTargetId());
		assertEquals("too short", result.getDatas().getErrDatas().get(0).getDetailMsg());
		assertEquals("P1", result.getDatas().getListMap().get("passWord").get(0).get("detailCode"));
	}
}
