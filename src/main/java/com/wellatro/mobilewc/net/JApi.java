/*
 * Wraps the app's server calls about toilets, users, comments and feedback as one method per
 * endpoint, each reporting back through an OnResponse callback. Most methods build a POST
 * JStringRequest with form parameters, parse the reply in its success listener and queue it on
 * JVolley under the caller's tag. addToilet and modifyToilet instead run a JAsyncPost that uploads
 * a multipart form. Those posts are kept in a list so cancelAllByTag can stop both kinds of work
 * for a tag. Replies are JSON objects with a code field. Several parsers fill entity objects by
 * matching JSON keys to public field names through reflection.
 */
package com.wellatro.mobilewc.net;

import android.content.Context;

import com.android.volley.JVolley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JStringRequest;
import com.wellatro.mobilewc.entity.EntityComment;
import com.wellatro.mobilewc.entity.EntityFeedback;
import com.wellatro.mobilewc.entity.EntityFirstLoading;
import com.wellatro.mobilewc.entity.EntityFirstPage;
import com.wellatro.mobilewc.entity.EntityToiletInfo;
import com.wellatro.mobilewc.entity.EntityUserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance is meant to be obtained through getInstance. Each endpoint method only
 * queues work and returns at once. Results arrive later through the given callback, with
 * responseOk carrying the parsed value and an int (usually 0) and responseFail carrying a message.
 */
public class JApi {

    /**
     * Kept from whichever call created the instance. It is the only context ever passed to
     * JVolley.getInstance from this class.
     */
    private Context context;
    /**
     * Multipart uploads started by addToilet and modifyToilet. Entries leave this list only when
     * cancelAllByTag removes them, so finished posts stay here until their tag is cancelled.
     */
    private ArrayList<JAsyncPost> jAsyncPosts;
    /**
     * Set once by getInstance and then returned to every later caller.
     */
    private static JApi jApi;
    /**
     * Static, yet assigned a fresh cached thread pool every time the constructor runs.
     */
    private static ExecutorService executorService;
    /**
     * Base path for the toilet endpoints. Method names such as nearbyToilet or searchToilet are
     * appended to it.
     */
    private static final String url = "http://www.restroom-map.example/index.php/Home/Toilet/";
    /**
     * Base path for register, login, getbackPwd, getInfo and editInfo. It is the only base here
     * that uses https.
     */
    private static final String url_user = "https://www.restroom-map.example/index.php/Home/User/";
    private static final String url_feedback = "http://www.restroom-map.example/index.php/Home/Feedback/";
    private static final String url_comment = "http://www.restroom-map.example/index.php/Home/Comment/";
    /**
     * Creating an instance directly bypasses the shared one, but it still replaces the static
     * executorService.
     */
    public JApi(Context context) {
        this.context = context;
        jAsyncPosts = new ArrayList<JAsyncPost>();
        executorService = Executors.newCachedThreadPool();
    }

    /**
     * Lazily creates the shared instance on first use. Later calls ignore their context argument,
     * so the first caller's context is the one used for all requests.
     */
    public static JApi getInstance(Context context){
        if(jApi == null){
            jApi = new JApi(context);
        }
        return jApi;
    }

    /**
     * Cancels and drops every tracked JAsyncPost whose tag equals the given tag, then hands the
     * same tag to JVolley to cancel queued string requests. The tag must not be null, because
     * tag.equals is called on it.
     */
    public void cancelAllByTag(String tag){
        for(int i = 0; i < jAsyncPosts.size();i++){
            if(tag.equals(jAsyncPosts.get(i).getTag())){
                jAsyncPosts.get(i).cancel(true);
                jAsyncPosts.remove(i);
                // Stepping i back after remove makes the element that slid into slot i be checked
                // too. For example, with tags [a, a, b] and tag a, index 0 is removed twice and b
                // is then kept.
                i--;
            }
        }
        JVolley.getInstance(context).cancelFromRequestQueue(tag);
    }



    /**
     * Loads the home-screen statistics from nearbyToilet. The parsed EntityFirstLoading goes to
     * responseOk with 0, and any non-"0" code gives the same failure text as a parse error.
     */
    public void firstLoading(String tag,final OnResponse<EntityFirstLoading> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url + "nearbyToilet", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try{
                    EntityFirstLoading entityFirstLoading = new EntityFirstLoading();
                    JSONObject obj = new JSONObject(json);
                    // Reading code with getString means a numeric 0 in the reply also matches "0",
                    // because Android's org.json turns numbers into strings here.
                    String code = obj.getString("code");
                    if("0".equals(code)){
                        String status = obj.getString("status");
                        entityFirstLoading.status = status;
                        // The entity takes one of two shapes depending on status. With "0" it gets
                        // every per-property count, the three history figures and the six kind
                        // counts. Any other status fills only adver and s.
                        if(status.equals("0")){
                            JSONObject JPropertyNumber = obj.getJSONObject("propertyNumber");
                            // Each getString throws JSONException if the key is absent. One
                            // missing category therefore turns the whole reply into the failure
                            // path below, with no partial result.
                            entityFirstLoading.公共厕所 = JPropertyNumber.getString("公共厕所");
                            entityFirstLoading.商超厕所 = JPropertyNumber.getString("商超厕所");
                            entityFirstLoading.商场厕所 = JPropertyNumber.getString("商场厕所");
                            entityFirstLoading.地铁厕所 = JPropertyNumber.getString("地铁厕所");
                            entityFirstLoading.机关厕所 = JPropertyNumber.getString("机关厕所");
                            entityFirstLoading.小区厕所 = JPropertyNumber.getString("小区厕所");
                            entityFirstLoading.医院厕所 = JPropertyNumber.getString("医院厕所");
                            entityFirstLoading.私人厕所 = JPropertyNumber.getString("私人厕所");
                            entityFirstLoading.临时厕所 = JPropertyNumber.getString("临时厕所");
                            entityFirstLoading.车站厕所 = JPropertyNumber.getString("车站厕所");
                            entityFirstLoading.市场厕所 = JPropertyNumber.getString("市场厕所");
                            entityFirstLoading.加油站厕所 = JPropertyNumber.getString("加油站厕所");
                            entityFirstLoading.写字楼厕所 = JPropertyNumber.getString("写字楼厕所");
                            entityFirstLoading.餐饮厕所 = JPropertyNumber.getString("餐饮厕所" );
                            entityFirstLoading.高速厕所 = JPropertyNumber.getString("高速厕所");
                            entityFirstLoading.旅游厕所 = JPropertyNumber.getString("旅游厕所");
                            entityFirstLoading.机场厕所 = JPropertyNumber.getString("机场厕所");
                            entityFirstLoading.其他厕所 = JPropertyNumber.getString("其他厕所");
                            entityFirstLoading.公园厕所 = JPropertyNumber.getString("公园厕所");
                            entityFirstLoading.historySearch = obj.getString("historySearch");
                            entityFirstLoading.historyAdd = obj.getString("historyAdd");
                            entityFirstLoading.historyRegisters = obj.getString("historyRegisters");
                            JSONObject JKindAmount = obj.getJSONObject("kindAmount");
                            entityFirstLoading.免费坐便厕所 = JKindAmount.getString("免费坐便厕所");
                            entityFirstLoading.免费蹲便厕所 = JKindAmount.getString("免费蹲便厕所");
                            entityFirstLoading.免费旱厕 = JKindAmount.getString("免费旱厕");
                            entityFirstLoading.收费坐便厕所 = JKindAmount.getString("收费坐便厕所");
                            entityFirstLoading.收费蹲便厕所 = JKindAmount.getString("收费蹲便厕所");
                            entityFirstLoading.收费旱厕 = JKindAmount.getString("收费旱厕");
                        }else{
                        	// With a non-"0" status the statistics fields stay unset, so callers
                        	// must check status before reading them.
                        	entityFirstLoading.adver = obj.getString("adver");
                            entityFirstLoading.s = obj.getString("s");
                        }
                        onResponse.responseOk(entityFirstLoading, 0);
                    }else{
                        onResponse.responseFail("首页加载失败!");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    onResponse.responseFail("首页加载失败!");
                }
            }
        },new ErrorListener(onResponse));
        // The request always carries an empty property field.
        jStringRequest.putParams("property","");
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }


    /**
     * Searches for toilets around a coordinate within distance and returns one EntityToiletInfo
     * per element of toiletInfo. kind is optional and is left out of the form entirely when null.
     */
    public void SearchLatestToilet(String longitude, String latitude, String distance, String kind, String tag, final OnResponse<ArrayList<EntityToiletInfo>> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url + "searchToilet", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ArrayList<EntityToiletInfo> entityToiletInfos = new ArrayList<EntityToiletInfo>();
                try {
                    JSONObject obj = new JSONObject(json);
                    // getInt accepts either 0 or "0" as the code. A missing or non-numeric code
                    // throws JSONException, which lands in the print-only catch below.
                    int code = obj.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = obj.getJSONArray("toiletInfo");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            EntityToiletInfo entityToiletInfo = new EntityToiletInfo();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // copy every JSON key into the public field of the same name
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()){
                                String key = iterator.next();
                                // getField finds only public fields. A reply key with no matching
                                // public field throws NoSuchFieldException and abandons the whole
                                // list, so neither callback method runs.
                                Field field = entityToiletInfo.getClass().getField(key);
                                field.setAccessible(true);
                                // The raw JSON value is stored as is. A JSON number or
                                // JSONObject.NULL assigned to a String field throws
                                // IllegalArgumentException, which also ends parsing silently.
                                field.set(entityToiletInfo, jsonObject.get(key));
                            }
                            entityToiletInfos.add(entityToiletInfo);
                        }
                        onResponse.responseOk(entityToiletInfos, 0);
                    } else {
                        onResponse.responseFail("查看厕所失败");
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }catch (IllegalAccessException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("查看厕所失败");
            }
        });

        jStringRequest.putParams("longitude", longitude);
        jStringRequest.putParams("latitude", latitude);
        jStringRequest.putParams("distance", distance);
        // A null kind is skipped rather than sent, which leaves the search unfiltered by kind on
        // the client side.
        if(kind != null){
            jStringRequest.putParams("kind", kind);
        }
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Creates a toilet through a multipart upload to addToilet. Every text argument becomes a form
     * part, the picture is attached only when non-null, and the server's message goes to
     * responseOk when code is "0" or to responseFail otherwise.
     */
    public void addToilet(final String uid, final String kind, final String property, final String longitude, final String latitude, final String province, final String city, final String charge, final String opentime, final String closetime, final String praise, final String amend, final String amends, final String start, final String remove, final String describe, final File picture, String tag, final OnResponse<String> onPostRequest){
        // onPostRequest is passed to JAsyncPost as well as used in requestOk, so JAsyncPost may
        // report to it on its own for failures that never reach requestOk.
        JAsyncPost jAsyncPost = new JAsyncPost(onPostRequest, new OnRequest() {
            @Override
            public void requestOk(String json) {
                try{
                    JSONObject obj = new JSONObject(json);
                    String message = obj.getString("message");
                    String code = obj.getString("code");
                    if("0".equals(code)){
                        onPostRequest.responseOk(message, 0);
                    }else{
                        onPostRequest.responseFail(message);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public MultiPackaging getMultipart() throws UnsupportedEncodingException {
                MultiPackaging multiPackaging = new MultiPackaging();
                multiPackaging.MultipartString("uid", uid);
                multiPackaging.MultipartString("kind", kind);
                multiPackaging.MultipartString("property", property);
                multiPackaging.MultipartString("longitude", longitude);
                multiPackaging.MultipartString("latitude", latitude);
                multiPackaging.MultipartString("province", province);
                multiPackaging.MultipartString("city", city);
                multiPackaging.MultipartString("charge", charge);
                multiPackaging.MultipartString("opentime", opentime);
                multiPackaging.MultipartString("closetime", closetime);
                multiPackaging.MultipartString("praise", praise);
                multiPackaging.MultipartString("amend", amend);
                multiPackaging.MultipartString("amends", amends);
                multiPackaging.MultipartString("start", start);
                multiPackaging.MultipartString("remove", remove);
                multiPackaging.MultipartString("describe", describe);
                // Without a picture the form has only text parts. An upload with one adds an image
                // part named picture.
                if(picture != null){
                    multiPackaging.MultipartImage("picture", picture);
                }
                return multiPackaging;
            }
        });
        // The post starts before its tag is set and before it is tracked. Since all three steps
        // run in this method, a cancelAllByTag issued afterwards still finds it.
        jAsyncPost.execute(url + "addToilet");
        jAsyncPost.setTag(tag);
        jAsyncPosts.add(jAsyncPost);
    }

    /**
     * Fetches the signed-in user's home-page state from index. Every top-level key of the reply,
     * including code if present, is copied into a same-named public field of EntityFirstPage.
     */
    public void FirstPageUserState(final String uid, String tag, final OnResponse<EntityFirstPage> onPostRequest){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url + "index", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    EntityFirstPage entityFirstPage = new EntityFirstPage();
                    JSONObject obj = new JSONObject(json);
                    // No code check is made, so any reply that parses and matches the entity's
                    // fields goes to responseOk with 0.
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        // EntityFirstPage must declare a public field for every key the server
                        // returns. One unknown key aborts the copy through NoSuchFieldException
                        // and nothing reaches the callback.
                        Field field = entityFirstPage.getClass().getField(key);
                        field.setAccessible(true);
                        field.set(entityFirstPage, obj.get(key));
                    }
                    onPostRequest.responseOk(entityFirstPage, 0);
                }catch (JSONException e){
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onPostRequest.responseFail(error.toString());
            }
        });
        jStringRequest.putParams("uid", uid);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Edits an existing toilet, identified by id and owner uid, through a multipart upload to
     * doEdit. It takes a smaller field set than addToilet, and the picture is optional in the same
     * way.
     */
    public void modifyToilet(final String id, final String uid, final String property, final String charge, final String opentime, final String closetime, final String start, final String remove, final File picture, String tag, final OnResponse<String> onPostRequest){
        JAsyncPost jAsyncPost = new JAsyncPost(onPostRequest, new OnRequest() {
            @Override
            public void requestOk(String json) {
                try{
                    JSONObject obj = new JSONObject(json);
                    // Success requires code to be "0". In both branches message is required, and
                    // its absence is only printed.
                    String code = obj.getString("code");
                    if("0".equals(code)){
                        String message = obj.getString("message");
                        onPostRequest.responseOk(message, 0);
                    }else{
                        String message = obj.getString("message");
                        onPostRequest.responseFail(message);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public MultiPackaging getMultipart() throws UnsupportedEncodingException {
                MultiPackaging multiPackaging = new MultiPackaging();
                multiPackaging.MultipartString("uid", uid);
                multiPackaging.MultipartString("id", id);
                multiPackaging.MultipartString("property", property);
                multiPackaging.MultipartString("charge", charge);
                multiPackaging.MultipartString("opentime", opentime);
                multiPackaging.MultipartString("closetime", closetime);
                multiPackaging.MultipartString("start", start);
                multiPackaging.MultipartString("remove", remove);
                if(picture != null){
                    multiPackaging.MultipartImage("picture", picture);
                }
                return multiPackaging;
            }
        });
        // Started, tagged and tracked in the same order as addToilet, so cancelAllByTag can reach
        // it.
        jAsyncPost.execute(url + "doEdit");
        jAsyncPost.setTag(tag);
        jAsyncPosts.add(jAsyncPost);
    }

    /**
     * Deletes the toilet id owned by uid. On success the integer in data is handed to responseOk
     * as a decimal string, for example 3 becomes "3".
     */
    public void delToilet(final String id, final String uid, String tag,final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url + "delToilet", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if(code == 0){
                        // data must be an int or a numeric string. Anything else throws
                        // JSONException and no callback runs.
                        int remian = obj.getInt("data");
                        onResponse.responseOk(remian + "", 0);
                    }else{
                        // Both server refusal and network errors report an empty message.
                        onResponse.responseFail("");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("");
            }
        });
        jStringRequest.putParams("id", id);
        jStringRequest.putParams("uid", uid);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Fetches a phone number from a separate Tel endpoint with no form parameters and passes the
     * tel string to responseOk.
     */
    public void getTelPhone(String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                "http://www.restroom-map.example/index.php/Home/Tel/index", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try{
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    // This endpoint signals success with code 1, unlike the others in this class,
                    // which use 0.
                    if(1 == code){
                        String tel = obj.getString("tel");
                        onResponse.responseOk(tel, 0);
                    }else{
                        onResponse.responseFail("请求号码失败");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("请求号码失败");
            }
        });

        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Pages through toilets added by uid, with p and num sent as decimal strings (for example 2
     * and 10 become "2" and "10"). Each list item is filled by reflection like SearchLatestToilet.
     */
    public void showToiletByUser(int p, int num, final String uid, String tag, final OnResponse<ArrayList<EntityToiletInfo>> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url + "manageToilet", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ArrayList<EntityToiletInfo> entityToiletInfos = new ArrayList<EntityToiletInfo>();
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        JSONArray JToiletArray = obj.getJSONArray("toiletList");
                        // total is read before the loop, so a reply that lacks it fails parsing
                        // even when toiletList is present.
                        int total = obj.getInt("total");
                        for (int i = 0; i < JToiletArray.length(); i++) {
                            EntityToiletInfo entityToiletInfo = new EntityToiletInfo();
                            JSONObject jsonObject = JToiletArray.getJSONObject(i);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()){
                                String key = iterator.next();
                                Field field = entityToiletInfo.getClass().getField(key);
                                field.setAccessible(true);
                                field.set(entityToiletInfo, jsonObject.get(key));
                                // The string form of total is stored on each entity while its keys
                                // are copied. An empty object in toiletList therefore leaves that
                                // entity's total unset.
                                entityToiletInfo.total = total + "";
                            }
                            entityToiletInfos.add(entityToiletInfo);
                        }
                        // Unlike the other list calls, the overall total is passed as the int
                        // argument so callers can size paging.
                        onResponse.responseOk(entityToiletInfos, total);
                    } else {
                        onResponse.responseFail("查看厕所失败");
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }catch (IllegalAccessException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("查看厕所失败");
            }
        });
        jStringRequest.putParams("uid", uid);
        jStringRequest.putParams("p", p + "");
        jStringRequest.putParams("num", num + "");
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Loads one toilet by id from seeToilet, copying toiletInfo into an EntityToiletInfo by
     * reflection with the same field-matching rules as the list calls.
     */
    public void seeToilet(String id, String tag, final OnResponse<EntityToiletInfo> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url + "seeToilet", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if (0 == code) {
                        JSONObject JToilet = obj.getJSONObject("toiletInfo");
                        EntityToiletInfo entityToiletInfo = new EntityToiletInfo();
                        Iterator<String> iterator = JToilet.keys();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            Field field = entityToiletInfo.getClass().getField(key);
                            field.setAccessible(true);
                            field.set(entityToiletInfo, JToilet.get(key));
                        }
                        onResponse.responseOk(entityToiletInfo, 0);
                    } else {
                        // A non-zero code gives a different message from the network-failure text
                        // below.
                        onResponse.responseFail("您没有添加过厕所~~" );
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("查看厕所失败");
            }
        });
        jStringRequest.putParams("id", id);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Sends a praise for toilet id by uid with the given number. The server's message goes to
     * responseOk when code is 0, and a fixed failure text otherwise.
     */
    public void praise(String uid, String id, String number, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url + "praise", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try{
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if(code == 0){
                        String message = obj.getString("message");
                        onResponse.responseOk(message, 0);
                    }else{
                        onResponse.responseFail("点赞失败");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("点赞失败");
            }
        });
        jStringRequest.putParams("uid", uid);
        jStringRequest.putParams("id", id);
        jStringRequest.putParams("number", number);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Reports a search of toilet id by uid with count num to the searches endpoint.
     */
    public void searches(String uid, String id, String num, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url + "searches", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        // Both counters must be present or parsing fails. Their values are read
                        // but not passed on: success always reports an empty string.
                        String toiletSearches = obj.getString("toiletSearches");
                        String userSearches = obj.getString("userSearches");
                        onResponse.responseOk("", 0);
                    }else{
                        onResponse.responseFail("计算搜索次数失败");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("计算搜索次数失败");
            }
        });
        jStringRequest.putParams("uid", uid);
        jStringRequest.putParams("id", id);
        jStringRequest.putParams("num", num);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Registers an account with cellphone, email and pwd. On code 0 the new uid is passed to
     * responseOk.
     */
    public void register(String cellphone, String email, String pwd, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_user + "register", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try{
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    if(code == 0){
                        String uid = obj.getString("uid");
                        onResponse.responseOk(uid, 0);
                    }else{
                        // On refusal the server's own message is forwarded. A reply with neither
                        // uid nor message in the needed branch is only printed.
                        String message = obj.getString("message");
                        onResponse.responseFail(message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("用户注册失败");
            }
        });
        jStringRequest.putParams("cellphone", cellphone);
        jStringRequest.putParams("email", email);
        jStringRequest.putParams("pwd", pwd);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Logs in with username and pwd and hands the returned uid to responseOk. Any non-zero code or
     * network error gives the same fixed failure text.
     */
    public void login(String username, String pwd, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_user + "login", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if(0 == code){
                        String uid = obj.getString("uid");
                        onResponse.responseOk(uid, 0);
                    }else{
                        onResponse.responseFail("用户登录失败");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("用户登录失败");
            }
        });
        jStringRequest.putParams("username", username);
        jStringRequest.putParams("pwd", pwd);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Resets a password through getbackPwd, sending pwd and repwd plus whichever of cellphone and
     * email are non-null. Passing both null sends neither identifier.
     */
    public void getbackPwd(String cellphone, String email, String pwd, String repwd, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_user + "getbackPwd", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    // message is read before code is tested, so it must be present even on
                    // success, or parsing fails silently.
                    String message = obj.getString("message");
                    if("0".equals(code)){
                        onResponse.responseOk(message, 0);
                    }else{
                        onResponse.responseFail(message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("找回密码失败");
            }
        });
        if(cellphone != null){
            jStringRequest.putParams("cellphone", cellphone);
        }
        if(email != null){
            jStringRequest.putParams("email", email);
        }
        jStringRequest.putParams("pwd", pwd);
        jStringRequest.putParams("repwd", repwd);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Posts to the same getbackPwd endpoint as getbackPwd, but always includes email and never
     * cellphone. Its reply handling is identical.
     */
    public void getbackPwdByEmail(String email, String pwd, String repwd, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_user + "getbackPwd", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    String message = obj.getString("message");
                    if("0".equals(code)){
                        onResponse.responseOk(message, 0);
                    }else{
                        onResponse.responseFail(message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("找回密码失败");
            }
        });
        jStringRequest.putParams("email", email);
        jStringRequest.putParams("pwd", pwd);
        jStringRequest.putParams("repwd", repwd);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Fetches user id's profile and copies userInfo into EntityUserInfo by reflection.
     */
    public void getUserInfo(String id, String tag, final OnResponse<EntityUserInfo> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_user + "getInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        JSONObject JUserInfo = obj.getJSONObject("userInfo");
                        Iterator<String> iterator = JUserInfo.keys();
                        EntityUserInfo entityUserInfo = new EntityUserInfo();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            // EntityUserInfo needs a public field for every key in userInfo. A
                            // mismatched name or a value of the wrong type aborts with no
                            // callback.
                            Field field = entityUserInfo.getClass().getField(key);
                            field.setAccessible(true);
                            field.set(entityUserInfo, JUserInfo.get(key));
                        }
                        onResponse.responseOk(entityUserInfo, 0);

                    } else {
                        onResponse.responseFail("获取用户信息失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("获取用户信息失败");
            }
        });
        jStringRequest.putParams("id", id);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Updates user id's contact details. cellphone and email are each sent only when non-null, so
     * a null field is omitted rather than cleared by this method.
     */
    public void editUserInfo(String id, String cellphone, String email, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_user + "editInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try{
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if(code == 0){
                        String message = obj.getString("message");
                        onResponse.responseOk(message,0);
                    }else{
                        onResponse.responseFail("修改用户信息失败!");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("修改用户信息失败!");
            }
        });
        if(cellphone != null){
            jStringRequest.putParams("cellphone", cellphone);
        }
        if(email != null){
            jStringRequest.putParams("email", email);
        }
        jStringRequest.putParams("id", id);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Adds a comment with level and text for wid. On code 0 the server's message is passed on.
     */
    public void addComment(String wid, String level, String comment, String other, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_comment + "addComment", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try{
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if(code == 0){
                        // id is required in a successful reply even though it is not passed on. If
                        // it is missing, the parse fails and no callback runs.
                        int id = obj.getInt("id");
                        String message = obj.getString("message");
                        onResponse.responseOk(message, 0);
                    }else{
                        onResponse.responseFail("添加评论失败");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("添加评论失败");
            }
        });
        jStringRequest.putParams("wid", wid);
        jStringRequest.putParams("level", level);
        jStringRequest.putParams("comment", comment);
        // The other argument travels under the form key pwd, so the server sees it by that name.
        jStringRequest.putParams("pwd", other);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Loads the per-level tallies in cishu for wid and returns them as an EntityComment.
     */
    public void seeComment(String wid, String tag, final OnResponse<EntityComment> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_comment + "seeComment", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    EntityComment entityComment = new EntityComment();
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        JSONObject countJSObject = obj.getJSONObject("cishu");
                        Iterator<String> iterator = countJSObject.keys();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            // Only keys "1" through "8" are copied, into _1 through _8. Other keys
                            // are ignored, and levels absent from the reply leave their fields
                            // unset.
                            if("1".equals(key)){
                                entityComment._1 = countJSObject.getString("1");
                            }
                            if("2".equals(key)){
                                entityComment._2 = countJSObject.getString("2");
                            }
                            if("3".equals(key)){
                                entityComment._3 = countJSObject.getString("3");
                            }
                            if("4".equals(key)){
                                entityComment._4 = countJSObject.getString("4");
                            }
                            if("5".equals(key)){
                                entityComment._5 = countJSObject.getString("5");
                            }
                            if("6".equals(key)){
                                entityComment._6 = countJSObject.getString("6");
                            }
                            if("7".equals(key)){
                                entityComment._7 = countJSObject.getString("7");
                            }
                            if("8".equals(key)){
                                entityComment._8 = countJSObject.getString("8");
                            }
                        }
                        onResponse.responseOk(entityComment, 0);
                    }else{
                        onResponse.responseFail("查看评论失败");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("查看评论失败");
            }
        });
        jStringRequest.putParams("wid", wid);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Submits a correction amend for toilet id. The server's message is forwarded on both success
     * and refusal.
     */
    public void amend(String id, String amend, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url + "amend", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    String message = obj.getString("message");
                    if (code == 0) {
                        onResponse.responseOk(message, 0);
                    } else {
                        onResponse.responseFail(message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("纠错失败");
            }
        });
        jStringRequest.putParams("id", id);
        jStringRequest.putParams("amend", amend);
        // Every correction is sent with amends fixed to "1".
        jStringRequest.putParams("amends", "1");
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Files a feedback problem for uid and passes the server's message on success.
     */
    public void addFeedback(String uid, String problem, String tag, final OnResponse<String> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_feedback + "addFeedback", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try{
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if(code == 0){
                        String message = obj.getString("message");
                        onResponse.responseOk(message, 0);
                    }else{
                         onResponse.responseFail("添加反馈失败");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("添加反馈失败");
            }
        });
        jStringRequest.putParams("uid", uid);
        jStringRequest.putParams("problem", problem);
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Pages through feedback entries, with p and num sent as decimal strings. Each entry's six
     * fields are read explicitly rather than by reflection.
     */
    public void seeFeedback(int p, int num, String tag, final OnResponse<ArrayList<EntityFeedback>> onResponse){
        JStringRequest jStringRequest = new JStringRequest(Request.Method.POST,
                url_feedback + "seeFeedback", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    // total is read before code is tested, so even a failing reply must carry it
                    // or nothing reaches the callback.
                    String total = obj.getString("total");
                    if (code == 0) {
                        ArrayList<EntityFeedback> entityFeedbacks = new ArrayList<EntityFeedback>();
                        JSONArray feedbacks = obj.getJSONArray("feedback");
                        for (int i = 0; i < feedbacks.length(); i++) {
                            EntityFeedback entityFeedback = new EntityFeedback();
                            JSONObject feedbackObject = feedbacks.getJSONObject(i);
                            entityFeedback.id = feedbackObject.getString("id");
                            entityFeedback.uid = feedbackObject.getString("uid");
                            entityFeedback.problem = feedbackObject.getString("problem");
                            entityFeedback.feedback_time = feedbackObject.getString("feedback_time");
                            entityFeedback.status = feedbackObject.getString("status");
                            entityFeedback.reply = feedbackObject.getString("reply");
                            // The same total string is copied onto every entry. responseOk below
                            // still receives 0 as its int.
                            entityFeedback.total = total;

                            entityFeedbacks.add(entityFeedback);
                        }
                        onResponse.responseOk(entityFeedbacks, 0);
                    }else{
                        onResponse.responseFail("添加反馈失败");
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.responseFail("查看反馈失败");
            }
        });
        jStringRequest.putParams("p", p+"");
        jStringRequest.putParams("num", num + "");
        JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
    }

    /**
     * Shared error listener that routes any Volley failure to the callback's responseFail. Only
     * firstLoading uses it.
     */
    class ErrorListener implements Response.ErrorListener {
        private OnResponse<?> onResponse;

        public ErrorListener(OnResponse<?> onResponse) {
            this.onResponse = onResponse;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The message may be null when the VolleyError carries none, so implementations of
            // responseFail should accept null.
            onResponse.responseFail(error.getMessage());
        }
    }
}
