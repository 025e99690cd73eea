/*
 * Turns a JSON service reply into a header plus collections of string maps, then sends the outcome
 * to the caller's callbacks. analyzeHttpResponse is the entry point. It checks the transport
 * status, calls analyze to parse the body, and then routes to the request callback and the
 * HttpAnalyzeInterface methods according to the header error flag. analyze fills the Header
 * through fillHeader, then chooses how to read the "datas" array from the error flag and dataKind,
 * using fillDatas for flat arrays of targetid/value objects. Every value is stored as a String,
 * and the collections of one HttpResult are filled in place, so the instance is complete only once
 * analyze returns.
 */
package cn.com.telteza.think.engine.util.http.data;

import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.http.service.HttpResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务返回结果：对象类定义
 */
public class HttpResult {
    private static final String TAG = "HttpResult";
    // logger
    private static LogUtil logger = new LogUtil(TAG, true);

    /**
     * Error-flag value that analyzeHttpResponse treats as a service-side failure; analyze makes
     * the same test against the literal "1". Any other flag value, including a missing one, counts
     * as success.
     */
    public final static String ERROR_HEADER_CODE = "1";
    public final static String NORMAL_HEADER_CODE = "0";

    /**
     * Receives the outcome from analyzeHttpResponse. clientExecuteException gets the transport
     * status when it is not OK. serviceExecuteException gets resCode when the error flag is "1"
     * and resCode is non-empty. serviceExecuteNormal gets headerMsg after every parsed reply,
     * failed or not.
     */
    public interface HttpAnalyzeInterface {
        /**
         * 服务器执行错误时的处理
         *
         * @param cmdcode
         */
        public void serviceExecuteException(String cmdcode);

        /**
         * 客户端执行错误时的处理
         *
         * @param info
         */
        public void clientExecuteException(String info);

        /**
         * 服务正常响应时的处理
         *
         * @param result
         */
        public void serviceExecuteNormal(String result);
    }

    // datas
    private HttpResult.Datas datas;
    // header
    private HttpResult.Header header;

    /**
     * Both parts start non-null, so hasHeader and hasDatas stay true and analyze can write into
     * them directly, unless a setter later replaces one with null.
     */
    public HttpResult() {
        header = new HttpResult.Header();
        datas = new HttpResult.Datas();
    }

    /**
     * Parsed payload. errDatas is filled only on the error path. item maps targetid to value
     * through fillDatas. listMap groups row maps by targetid. For dataKind 1 and 3, list holds the
     * rows of the last target read.
     */
    public class Datas {
        // 返回datas为数组时的内容
        private List<Map<String, String>> list;
        // 返回datas中包含item情况下的内容
        private Map<String, String> item;
        // 返回datas中包含多个对象时的内容
        private Map<String, List<Map<String, String>>> listMap;
        // 返回错误时，返回的详细信息
        private List<HttpResult.ErrData> errDatas;

        /**
         * All four collections start empty so parsing can add to them without null checks. The
         * getters hand out these live collections, so a caller that modifies them changes this
         * result.
         */
        public Datas() {
            item = new HashMap<>();
            listMap = new HashMap<>();
            list = new ArrayList<>();
            errDatas = new ArrayList<>();
        }

        public List<HttpResult.ErrData> getErrDatas() {
            return errDatas;
        }

        public Map<String, String> getItem() {
            return item;
        }

        public List<Map<String, String>> getList() {
            return list;
        }

        public Map<String, List<Map<String, String>>> getListMap() {
            return listMap;
        }

        public void setErrDatas(List<HttpResult.ErrData> errDatas) {
            this.errDatas = errDatas;
        }

        public void setItem(Map<String, String> item) {
            this.item = item;
        }

        public void setList(List<Map<String, String>> list) {
            this.list = list;
        }

        public void setListMap(Map<String, List<Map<String, String>>> listMap) {
            this.listMap = listMap;
        }
    }

    /**
     * One entry per element of an error reply's datas array, holding that element's targetid,
     * detailCode and detailMsg.
     */
    public class ErrData {
        // targetId
        private String targetId;
        // detailCode
        private String detailCode;
        // detailMsg
        private String detailMsg;

        public String getDetailCode() {
            return detailCode;
        }

        public String getDetailMsg() {
            return detailMsg;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setDetailCode(String detailCode) {
            this.detailCode = detailCode;
        }

        public void setDetailMsg(String detailMsg) {
            this.detailMsg = detailMsg;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }

    /**
     * Header fields kept as raw strings; fillHeader sets only keys present in the JSON, so any
     * absent field stays null.
     */
    public class Header {
        // 画面ID
        private String dispCode;
        // 命令ID
        private String cmdCode;
        // dataKind
        private String dataKind;
        // error
        private String error;
        // headerMsg
        private String headerMsg;
        // pageSize
        private String pageSize;
        // resCode
        private String resCode;
        // targetId
        private String targetId;
        // targetIndex
        private String targetIndex;
        // totalRows
        private String totalRows;

        public String getCmdCode() {
            return cmdCode;
        }

        public String getDataKind() {
            return dataKind;
        }

        public String getDispCode() {
            return dispCode;
        }

        public String getError() {
            return error;
        }

        public String getHeaderMsg() {
            return headerMsg;
        }

        public String getPageSize() {
            return pageSize;
        }

        public String getResCode() {
            return resCode;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTargetIndex() {
            return targetIndex;
        }

        public String getTotalRows() {
            return totalRows;
        }

        public void setCmdCode(String cmdCode) {
            this.cmdCode = cmdCode;
        }

        public void setDataKind(String dataKind) {
            this.dataKind = dataKind;
        }

        public void setDispCode(String dispCode) {
            this.dispCode = dispCode;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setHeaderMsg(String headerMsg) {
            this.headerMsg = headerMsg;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public void setResCode(String resCode) {
            this.resCode = resCode;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setTargetIndex(String targetIndex) {
            this.targetIndex = targetIndex;
        }

        public void setTotalRows(String totalRows) {
            this.totalRows = totalRows;
        }

    }

    /**
     * 解析service返回的结果
     */
    public static HttpResult analyze(String result) throws JSONException {
        // Parses the body once into a JSONObject, fills the header first, and uses its error flag
        // and dataKind to choose one of the error, kind 0, kind 1 or kind 3 readings of "datas".
        // Malformed JSON or a missing required key throws JSONException and discards the partly
        // built result.
        logger.info("analyze", "start", "result = " + result);

        HttpResult httpResult = null;
        // An empty body, as judged by CommonUtil.isEmpty, skips all parsing and the method returns
        // null.
        if (!CommonUtil.isEmpty(result)) {
            // create result info
            httpResult = new HttpResult();

            // get response info object
            JSONObject data = new JSONObject(result);
            // The header may be a nested "header" object or the reply's own top-level fields; both
            // go through the same fillHeader lookups.
            if (data.has("header")) {
                fillHeader(httpResult, data.getJSONObject("header"));
            } else {
                // no header info
                fillHeader(httpResult, data);
            }

            // These reads depend on fillHeader having run first; both are null when the reply
            // lacks the keys.
            String dataKind = httpResult.getHeader().getDataKind();
            String err = httpResult.getHeader().getError();
            if (data.has("datas")) {
                // With an empty dataKind, even error details are ignored. Outside the error path,
                // dataKind must parse as an integer: a non-numeric value throws
                // NumberFormatException, which is not a JSONException. Kinds other than 0, 1 and 3
                // leave datas empty.
                if (CommonUtil.isNotEmpty(dataKind)) {
                    JSONArray datas = data.getJSONArray("datas");
                    JSONObject oneData;

                    if (datas != null && datas.length() != 0) {
                        // Error replies carry one flat object per failing target instead of nested
                        // rows.
                        if ("1".equals(err)) {
                            for (int i = 0; i < datas.length(); i++) {
                                oneData = datas.getJSONObject(i);
                                // An element without targetid stops parsing at once: earlier
                                // elements stay recorded and later ones are dropped.
                                if (!oneData.has("targetid")) {
                                    return httpResult;
                                }

                                // detailCode and detailMsg are required here; either one missing
                                // throws JSONException for the whole reply.
                                String targetId = oneData.getString("targetid");
                                String detailCode = oneData
                                        .getString("detailCode");
                                String detailMsg = oneData
                                        .getString("detailMsg");

                                List<Map<String, String>> oneList = new ArrayList<Map<String, String>>();
                                // Rows are grouped by targetid and appended. For example, two
                                // errors for "name" produce listMap {"name": [row1, row2]} and two
                                // ErrData entries.
                                if (!httpResult.getDatas().getListMap()
                                        .containsKey(targetId)) {
                                    oneList = new ArrayList<Map<String, String>>();
                                    httpResult.getDatas().getListMap()
                                            .put(targetId, oneList);
                                } else {
                                    oneList = httpResult.getDatas().getListMap()
                                            .get(targetId);
                                }
                                // All fields of the element are copied, including targetid,
                                // detailCode and detailMsg, so the row map repeats what ErrData
                                // holds.
                                JSONArray nameArrays = oneData.names();
                                Map<String, String> oneObject = new HashMap<String, String>();
                                for (int a = 0; a < nameArrays.length(); a++) {
                                    String oneName = nameArrays.getString(a);
                                    String oneValue = oneData.getString(oneName);
                                    oneObject.put(oneName, oneValue);
                                }
                                oneList.add(oneObject);

                                // 添加错误信息
                                ErrData err_data = (new HttpResult()).new ErrData();
                                err_data.setTargetId(targetId);
                                err_data.setDetailCode(detailCode);
                                err_data.setDetailMsg(detailMsg);
                                httpResult.getDatas().getErrDatas()
                                        .add(err_data);
                            }
                        } else {
                            // 正常情况
                            if (Integer.parseInt(dataKind) == 0) {
                                // can not set directly,need change value
                                fillDatas(httpResult, datas);
                            } else if (1 == Integer.parseInt(dataKind)) {
                                // Kind 1: each element names a target and nests its own rows. For
                                // example, [{"targetid":"A","datas":[{"x":"1"},{"x":"2"}]}] yields
                                // listMap {"A": [{x=1},{x=2}]}, and list holds the same two rows.
                                logger.info("analyze", null, "length = "
                                        + datas.length());
                                // get informatioin
                                JSONArray results;
                                JSONObject target;
                                JSONObject oneResults;
                                String targetId;
                                // Every element must have targetid, otherwise JSONException is
                                // thrown.
                                for (int a = 0; a < datas.length(); a++) {
                                    target = datas.getJSONObject(a);

                                    targetId = target.getString("targetid");
                                    logger.info("analyze", null, "targetId = "
                                            + targetId);
                                    // results
                                    if (target.has("datas")) {
                                        // A target without nested datas is skipped and gets no
                                        // listMap entry.
                                        results = target.getJSONArray("datas");

                                        List<Map<String, String>> informations = new ArrayList<Map<String, String>>();
                                        logger.info("analyze", null,
                                                "datas.length = "
                                                        + results.length());
                                        // Each row object becomes a map of field name to string
                                        // value; nested objects or arrays are kept only in their
                                        // string form.
                                        for (int b = 0; b < results.length(); b++) {
                                            oneResults = results
                                                    .getJSONObject(b);

                                            JSONArray nameArrays = oneResults
                                                    .names();
                                            Map<String, String> oneobject = new HashMap<String, String>();
                                            for (int c = 0; c < nameArrays
                                                    .length(); c++) {
                                                String oneName = nameArrays
                                                        .getString(c);
                                                String oneValue = oneResults
                                                        .getString(oneName);
                                                oneobject.put(oneName, oneValue);
                                            }
                                            informations.add(oneobject);
                                        }

                                        // setList runs once per target, so list ends up with only
                                        // the last target's rows. listMap.put replaces any earlier
                                        // list for a repeated targetid, whereas the error path and
                                        // fillDatas append.
                                        httpResult.getDatas().setList(
                                                informations);
                                        httpResult.getDatas().getListMap()
                                                .put(targetId, informations);
                                    }
                                }
                            } else if ((3 == Integer.parseInt(dataKind))) {
                                // Kind 3 combines both shapes. The top-level "item" array is read
                                // through fillDatas first, then the targets are read as in kind 1.
                                // A targetid present in both has its fillDatas rows replaced in
                                // listMap, while its item value remains.
                                logger.info("analyze", null, "length = "
                                        + datas.length());

                                // "item" is read from the reply's top level, not from the header
                                // object.
                                if (data.has("item")) {
                                    JSONArray items = data.getJSONArray("item");
                                    fillDatas(httpResult, items);
                                }

                                // get informatioin
                                JSONArray results;
                                JSONObject target;
                                JSONObject oneResults;
                                String targetId;
                                for (int a = 0; a < datas.length(); a++) {
                                    target = datas.getJSONObject(a);

                                    targetId = target.getString("targetid");
                                    logger.info("analyze", null, "targetId = "
                                            + targetId);
                                    // results
                                    if (target.has("datas")) {
                                        results = target.getJSONArray("datas");

                                        List<Map<String, String>> informations = new ArrayList<Map<String, String>>();
                                        logger.info("analyze", null,
                                                "datas.length = "
                                                        + results.length());
                                        for (int b = 0; b < results.length(); b++) {
                                            oneResults = results
                                                    .getJSONObject(b);

                                            JSONArray nameArrays = oneResults
                                                    .names();
                                            Map<String, String> oneobject = new HashMap<String, String>();
                                            for (int c = 0; c < nameArrays
                                                    .length(); c++) {
                                                String oneName = nameArrays
                                                        .getString(c);
                                                String oneValue = oneResults
                                                        .getString(oneName);
                                                oneobject.put(oneName, oneValue);
                                            }
                                            informations.add(oneobject);
                                        }

                                        httpResult.getDatas().setList(
                                                informations);
                                        httpResult.getDatas().getListMap()
                                                .put(targetId, informations);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            logger.info("analyze", "end");
        }

        // Null only for an empty body. Otherwise a result is returned even when datas was absent
        // or skipped, with the unused collections left empty.
        return httpResult;
    }

    /**
     * Reads flat objects that each carry targetid and value. Every object is stored whole as a row
     * in listMap under its targetid, and its value goes into the item map.
     */
    private static void fillDatas(HttpResult httpResult, JSONArray items)
            throws JSONException {
        JSONObject item;
        List<Map<String, String>> informations = new ArrayList<Map<String, String>>();
        for (int a = 0; a < items.length(); a++) {
            item = items.getJSONObject(a);
            // Both keys are required; a missing one throws JSONException and leaves earlier items
            // already added.
            String targetId = item.getString("targetid");
            String targetValue = item.getString("value");
            List<Map<String, String>> results;
            // Rows with a repeated targetid are appended to the existing list, so nothing is lost
            // in listMap.
            if (!httpResult.getDatas().getListMap().containsKey(targetId)) {
                results = new ArrayList<Map<String, String>>();
                httpResult.getDatas().getListMap().put(targetId, results);
            } else {
                results = httpResult.getDatas().getListMap().get(targetId);
            }

            JSONArray nameArrays = item.names();
            Map<String, String> oneobject = new HashMap<String, String>();
            for (int b = 0; b < nameArrays.length(); b++) {
                String oneName = nameArrays.getString(b);
                String oneValue = item.getString(oneName);
                oneobject.put(oneName, oneValue);
            }
            results.add(oneobject);

            // A repeated targetid overwrites the item map. For example, values "a" then "b" for
            // "t" leave item {"t": "b"}, while listMap keeps both rows.
            httpResult.getDatas().getItem().put(targetId, targetValue);
        }
    }

    /**
     * fillHeader
     *
     * @param httpResult
     * @param header
     * @throws JSONException
     */
    private static void fillHeader(HttpResult httpResult, JSONObject header)
            throws JSONException {
        // Copies only the keys present; a missing key leaves the earlier value, null on a fresh
        // result.
        if (header.has("dispCode")) {
            httpResult.getHeader().setDispCode(header.getString("dispCode"));
        }
        if (header.has("cmdCode")) {
            httpResult.getHeader().setCmdCode(header.getString("cmdCode"));
        }
        if (header.has("dataKind")) {
            httpResult.getHeader().setDataKind(header.getString("dataKind"));
        }
        if (header.has("error")) {
            httpResult.getHeader().setError(header.getString("error"));
        }
        if (header.has("headerMsg")) {
            httpResult.getHeader()
                    .setHeaderMsg(header.getString("headerMsg"));
        }
        if (header.has("pageSize")) {
            httpResult.getHeader().setPageSize(header.getString("pageSize"));
        }
        if (header.has("resCode")) {
            httpResult.getHeader().setResCode(header.getString("resCode"));
        }
        // The header spells "targetId" with a capital I, while data entries use "targetid"; the
        // lookups are case-sensitive.
        if (header.has("targetId")) {
            httpResult.getHeader().setTargetId(header.getString("targetId"));
        }
        if (header.has("targetIndex")) {
            httpResult.getHeader().setTargetIndex(header.getString("targetIndex"));
        }
        if (header.has("totalRows")) {
            httpResult.getHeader().setTotalRows(header.getString("totalRows"));
        }
    }

    /**
     * 解析service返回的结果
     *
     * @param response
     * @param analyze
     * @throws JSONException
     */
    public static void analyzeHttpResponse(HttpResponseInfo response,
                                           HttpAnalyzeInterface analyze) throws JSONException {
        // Sends one finished request onward. A failed transport calls only clientExecuteException.
        // A parsed reply calls the error or success callback first, then serviceExecuteNormal.
        logger.debug("analyzeHttpResponse", "start",
                "dispcode = " + response.getDispCode(),
                "cmdcode = " + response.getCmdCode(),
                "info.getResCode() = " + response.getResCode());

        // get connected result
        String status = response.getResCode();
        // Compared against the literal status string; any other value, including null, counts as a
        // connection failure and is passed on unchanged.
        if ("RESPONSE_RESULT_OK".equals(status)) {
            // get service result
            HttpResult returnData = analyze(response.getResult());
            // A JSONException from analyze propagates before any callback runs. An empty body
            // returns null, so no callback or interface method is called at all.
            if (returnData != null && returnData.hasHeader()) {
                // get error code
                String errCode = returnData.getHeader().getResCode();
                // get error flag
                String resultCode = returnData.getHeader().getError();
                // get error info
                String resultMsg = returnData.getHeader().getHeaderMsg();

                logger.debug("analyzeHttpResponse", null, "resCode = "
                        + errCode);

                // Only the flag value "1" takes the error branch; a missing or any other flag goes
                // to the success callback.
                if (ERROR_HEADER_CODE.equals(resultCode)) {
                    // service error execution
                    if (CommonUtil.isNotEmpty(errCode)) {
                        // resCode is passed on only when non-empty. The check callback below runs
                        // either way, but only for callbacks that implement
                        // CheckInteractiveInterFace.
                        analyze.serviceExecuteException(errCode);
                    }

                    // 检查逻辑
                    if (response.getCallback() != null
                            && response.getCallback() instanceof CheckInteractiveInterFace) {
                        ((CheckInteractiveInterFace) response.getCallback())
                                .getHttpCheckErr(response.getDispCode(),
                                        response.getCmdCode(), returnData);
                    }
                } else {
                    // service success execution
                    // call back
                    if (response.getCallback() != null) {
                        // The success callback receives the whole parsed result along with the
                        // request's screen and command codes.
                        response.getCallback().getHttpInfo(
                                response.getDispCode(), response.getCmdCode(),
                                returnData);
                    }
                }

                // service responded, pass on the header message
                analyze.serviceExecuteNormal(resultMsg);
            }
        } else {
            // connected error
            analyze.clientExecuteException(status);
        }

        logger.debug("analyzeHttpResponse", "end",
                "dispcode = " + response.getDispCode(),
                "cmdcode = " + response.getCmdCode());
    }

    /**
     * @return the datas
     */
    public HttpResult.Datas getDatas() {
        return datas;
    }

    /**
     * @return the header
     */
    public HttpResult.Header getHeader() {
        return header;
    }

    /**
     * @return the datas
     */
    public boolean hasDatas() {
        // False only after setDatas(null), since the constructor always creates Datas; hasHeader
        // works the same way for Header.
        return this.datas != null;
    }

    /**
     * @return the header
     */
    public boolean hasHeader() {
        return this.header != null;
    }

    /**
     * @param datas the datas to set
     */
    public void setDatas(HttpResult.Datas datas) {
        this.datas = datas;
    }

    /**
     * @param header the header to set
     */
    public void setHeader(HttpResult.Header header) {
        this.header = header;
    }
}
