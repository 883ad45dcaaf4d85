/*
 * Calls the v1 Parser methods on replies fetched from the test server and on hand-written JSON,
 * pinning when each returns an object, a list or null. It also checks StringUtil's rules for blank
 * text, equality, money formatting, times and file names. Fixtures are written with single quotes
 * and turned into JSON by json.
 */
package com.drasatra;

import com.drasatra.bean.Address;
import com.drasatra.bean.Income;
import com.drasatra.bean.News;
import com.drasatra.bean.Result;
import com.drasatra.bean.User;
import com.drasatra.util.Parser;
import com.drasatra.util.StringUtil;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shapes the v1 screens read (Parser, on the server's own replies) and the text rules of StringUtil. */
public class ParserRulesTest extends JobSupport {

    /**
     * One complete income record whose Id is filled in by String.format, so it parses.
     */
    private static final String INCOME = "{'Id':'%s','Openid':'o','OperLogType':'扫码红包','ModValue':'150',"
            + "'BalanceCount':'1250','OperType':'1','CreateTime':'2026-11-20 09:00:00'}";
    /**
     * %<s reuses the previous argument, so Id 1 also gets the title t1.
     */
    private static final String NEWS = "{'Id':'%s','CategoryId':'1','ListTitle':'t%<s','ImgUrl':'','Description':'',"
            + "'NewContent':'','ClickNum':'0','CreateTime':'2026-12-01'}";

    /**
     * Swaps every single quote for a double quote, so no fixture value can contain an apostrophe.
     */
    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    @Test
    public void resultAndUserInfoNeedTheirKeys() throws Exception {
        Result result = Parser.parserResult(call("GET", "/v1/TransferMoney?openid=oWXdev0001&money=999999", null));
        // The server's refusal still parses, as an errCode of "0" plus its message. A reply
        // missing status or msg, or an empty string, gives null.
        assertEquals("0", result.getErrCode());
        assertEquals("余额不足", result.getErrMsg());
        assertNull(Parser.parserResult(json("{'status':'1'}")));
        assertNull(Parser.parserResult(json("{'msg':'转账成功'}")));
        assertNull(Parser.parserResult(""));

        User user = Parser.parserFindUserInfo(call("GET", "/v1/FindUserInfo?userid=&openid=oWXdev0001", null));
        assertEquals("张伟", user.getNickName());
        assertEquals("天河一号酒家", user.getUserShop());
        // An unknown openid gives null, and so does a reply whose msg carries only Id and
        // NickName.
        assertNull(Parser.parserFindUserInfo(call("GET", "/v1/FindUserInfo?userid=&openid=oWXnobody", null)));
        assertNull(Parser.parserFindUserInfo("{\"status\":\"1\",\"msg\":\"{'Id':'1','NickName':'张伟'}\"}"));
    }

    @Test
    public void listsAreNullWhenEmptyAndKeepTheItemsBeforeABrokenOne() throws Exception {
        ArrayList<Income> income = Parser.parserIncome(
                call("GET", "/v1/PackagePushList?openid=oWXdev0001&page=0&size=20&type=0", null));
        assertEquals(3, income.size());
        assertEquals("5", income.get(0).getModValue());            // newest first: the points record
        // Page 1 holds no records, and an empty list comes back as null rather than as an empty
        // list.
        assertNull(Parser.parserIncome(call("GET", "/v1/PackagePushList?openid=oWXdev0001&page=1&size=20&type=0", null)));
        // The input is records 1 and 2, a record with only Id 3, then record 4. Parsing keeps 1
        // and 2 and drops everything from the broken record on.
        ArrayList<Income> cut = Parser.parserIncome(json("[" + String.format(INCOME, "1") + ","
                + String.format(INCOME, "2") + ",{'Id':'3'}," + String.format(INCOME, "4") + "]"));
        assertEquals(2, cut.size());
        assertEquals("2", cut.get(1).getId());

        // News follows the same rule: a good item followed by a broken one leaves one item.
        ArrayList<News> news = Parser.parserNewsList(json("[" + String.format(NEWS, "1") + ",{'Id':'2'}]"));
        assertEquals(1, news.size());
        assertEquals("t1", news.get(0).getListTitle());
        assertNull(Parser.parserNewsList("[]"));
        assertNull(Parser.parserNewsList("not json"));
    }

    @Test
    public void addressNameKeyFollowsTheTypeAndABrokenElementGivesNull() throws Exception {
        ArrayList<Address> provinces = Parser.parserAddress(call("GET", "/v1/GetAddressList?type=province&id=0", null),
                "province");
        // Index 8 of the ten provinces has id 510000, and its cities and districts are fetched
        // next.
        assertEquals(10, provinces.size());
        assertEquals("四川省", provinces.get(8).getAddressName());
        assertEquals(510000, provinces.get(8).getId());
        String cities = call("GET", "/v1/GetAddressList?type=city&id=510000", null);
        assertEquals("成都市", Parser.parserAddress(cities, "city").get(0).getAddressName());
        assertNull(Parser.parserAddress(cities, "province"));       // ProvinceName is not there
        String districts = call("GET", "/v1/GetAddressList?type=district&id=510100", null);
        assertEquals("锦江区", Parser.parserAddress(districts, "district").get(0).getAddressName());
        // A null type still reads the district names here.
        assertEquals("锦江区", Parser.parserAddress(districts, null).get(0).getAddressName());
        // Unlike the income list, a non-numeric Id in any element makes the whole address result
        // null.
        assertNull(Parser.parserAddress(json("[{'Id':1,'CityName':'甲'},{'Id':'x','CityName':'乙'}]"), "city"));
        assertNull(Parser.parserAddress("[]", "city"));
    }

    @Test
    public void weChatUserNeedsAllSixKeys() {
        String full = "{'access_token':'a','expires_in':7200,'refresh_token':'r','openid':'oWXdev0001',"
                + "'scope':'snsapi_userinfo','unionid':'u'}";
        assertEquals("oWXdev0001", Parser.parserWXUser(json(full)).getOpenid());
        // The numeric expires_in comes back as the string "7200".
        assertEquals("7200", Parser.parserWXUser(json(full)).getExpires_in());
        // Leaving out unionid alone gives null, and so does an error reply.
        assertNull(Parser.parserWXUser(json(full.replace(",'unionid':'u'", ""))));
        assertNull(Parser.parserWXUser(json("{'errcode':40029,'errmsg':'invalid code'}")));
    }

    @Test
    public void blankTextEqualityAndMoneyFormat() {
        // isStringNull is true only for text with a non-blank character. The ideographic space
        // U+3000 counts as blank, just like ordinary whitespace.
        assertFalse(StringUtil.isStringNull(null));
        assertFalse(StringUtil.isStringNull(""));
        assertFalse(StringUtil.isStringNull(" \t\n"));
        assertFalse(StringUtil.isStringNull("\u3000\u3000"));
        assertTrue(StringUtil.isStringNull(" 1 "));
        assertTrue(StringUtil.isStringNull("\u3000张\u3000"));

        assertTrue(StringUtil.isStringEqual("123456", "123456"));
        assertFalse(StringUtil.isStringEqual("123456", "123457"));
        // Equality needs both sides to be non-blank, so two equal blank strings or two nulls are
        // not equal.
        assertFalse(StringUtil.isStringEqual("  ", "  "));
        assertFalse(StringUtil.isStringEqual(null, null));

        // The divisor sets the digits after the point: 10 gives one, 100 two, 1000 three and 10000
        // four, while 7 gives two. 1234 over 100 is 12.34, and -30 over 100 is -0.30.
        assertEquals("0.0", StringUtil.getDecimal("0", 10));
        assertEquals("0.00", StringUtil.getDecimal("0", 100));
        assertEquals("0.000", StringUtil.getDecimal("0", 1000));
        assertEquals("0.0000", StringUtil.getDecimal("0", 10000));
        assertEquals("0.00", StringUtil.getDecimal("0", 7));
        assertEquals("12.34", StringUtil.getDecimal("1234", 100));
        assertEquals("-0.30", StringUtil.getDecimal("-30", 100));
        assertEquals("0.50", StringUtil.getDecimal("5", 10));
    }

    @Test
    public void timeWithoutSecondsAndFileNameEdges() {
        // Strips the trailing seconds; blank or null input gives an empty string.
        assertEquals("2026-11-20 09:00", StringUtil.removeSec("2026-11-20 09:00:00"));
        assertEquals("", StringUtil.removeSec(" "));
        assertEquals("", StringUtil.removeSec(null));

        assertEquals("", StringUtil.url2FileName(null));
        assertEquals("", StringUtil.url2FileName("   "));
        // A name with no slash, or whose only slash comes first, gives an empty string; a full URL
        // gives its last segment.
        assertEquals("", StringUtil.url2FileName("drasatra.apk"));
        assertEquals("", StringUtil.url2FileName("/drasatra.apk"));
        assertEquals("drasatra-1.1.apk", StringUtil.url2FileName("http://host/download/drasatra-1.1.apk"));
    }
}
