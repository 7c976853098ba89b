/*
 * Calls three GET endpoints of a remote service and turns each reply into a ReturnResult: the
 * sections of a project, one page of a section's tasks, and the detail of one task. Each public
 * method builds a RestClient on URL_MYXTEAM plus an endpoint name, adds the UserName and Password
 * headers and its query parameters, and executes the request. It then passes the raw reply to
 * filterJsonString, which unescapes it and cuts out the JSON object, and, if anything is left, to
 * parse, which reads ErrorCode, ErrorMessage and Data.
 */
package calrivo.hungkimminhcorp.Blog.Webservice_Blog;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import calrivo.hungkimminhcorp.Blog.Model.ProjectTaskModel;
import calrivo.hungkimminhcorp.Blog.Model.SectionModel;
import calrivo.hungkimminhcorp.Blog.Model.TaskModel;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.RestClient;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;

public class WebServices_Blog {
    private Context context;

    public WebServices_Blog(Context context) {
        super();
        this.context = context;
    }

    public static final int PORT = 444;
    /**
     * Each getter sets its field just before calling parse, which picks the Gson target by
     * comparing its type argument to these fields by reference.
     */
    Type collectionType;
    Type collectionTypeSection;
    Type collectionTypeTaskBySection;

    private int soluong;
    /**
     * Sent as the UserName and Password headers on every request; each method appends its endpoint
     * name to URL_MYXTEAM.
     */
    public static String USERNAME = "Android";
    public static String PASSWORD_MYXTEAM = "YOUR_PASSWORD_HERE";
    public static String URL_MYXTEAM = Config.MYXTEAM_URL;

    /**
     * Returns null when the reply is empty or cannot be cut or parsed; otherwise Data, if present,
     * becomes a List<SectionModel>.
     */
    public ReturnResult getGetSectionList(String ProjectId) {
        ReturnResult data = null;
        RestClient _restClient = new RestClient(URL_MYXTEAM + "GetSectionList");
        _restClient.AddHeader("UserName", USERNAME);
        _restClient.AddHeader("Password", PASSWORD_MYXTEAM);
        _restClient.AddParam("ProjectId", ProjectId);
        try {
            // A failure is only printed and whatever getResponse holds is used; a null response
            // passes filterJsonString unchanged, so the method returns null.
            _restClient.Execute(RestClient.RequestMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = _restClient.getResponse();

        // filter json string
        result = filterJsonString(result);

        if (result != null && result.length() > 0) {
            // init data type
            collectionTypeSection = new TypeToken<List<SectionModel>>() {
            }.getType();
            // parse
            data = parse(result, collectionTypeSection);
        }
        return data;
    }


    public ReturnResult getGetTaskBySectionId(String ProjectId, int SectionId, int PageSize, int PageIndex) {
        ReturnResult data = null;
        RestClient _restClient = new RestClient(URL_MYXTEAM + "GetTaskBySectionId");
        _restClient.AddHeader("UserName", USERNAME);
        _restClient.AddHeader("Password", PASSWORD_MYXTEAM);
        _restClient.AddParam("ProjectId", ProjectId);
        _restClient.AddParam("SectionId", String.valueOf(SectionId));
        // UserId is always 0, and the paging numbers go as decimal strings, e.g. PageSize 20 and
        // PageIndex 1 become "20" and "1".
        _restClient.AddParam("UserId", "0");
        _restClient.AddParam("PageSize", String.valueOf(PageSize));
        _restClient.AddParam("PageIndex", String.valueOf(PageIndex));

        try {
            _restClient.Execute(RestClient.RequestMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = _restClient.getResponse();

        // filter json string
        result = filterJsonString(result);

        if (result != null && result.length() > 0) {
            // init data type
            collectionTypeTaskBySection = new TypeToken<List<ProjectTaskModel>>() {
            }.getType();
            // parse
            data = parse(result, collectionTypeTaskBySection);
        }
        return data;
    }

    public ReturnResult getGetTaskDetail(long TaskId) {
        ReturnResult data = null;
        RestClient _restClient = new RestClient(URL_MYXTEAM + "GetTaskDetail");
        _restClient.AddHeader("UserName", USERNAME);
        _restClient.AddHeader("Password", PASSWORD_MYXTEAM);
        _restClient.AddParam("TaskId", String.valueOf(TaskId));

        try {
            _restClient.Execute(RestClient.RequestMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = _restClient.getResponse();

        // filter json string
        result = filterJsonString(result);

        if (result != null && result.length() > 0) {
            // parse
            data = parse(result, TaskModel.class);
        }
        return data;
    }

    /**
     * Logs the raw reply and turns JSON escapes such as \" back into plain characters. It then
     * keeps the text from the first "{" found at index 2 or later up to, but not including, the
     * last two characters. Example: an unescaped string of length 20 with its first such "{" at
     * index 3 becomes substring(3, 18).
     */
    private String filterJsonString(String result) {
        if (result != null) {
            Log.i("original", result);

            result = StringEscapeUtils.unescapeJson(result);
            int start = result.indexOf("{", 2);
            // Null when no "{" is found or it sits in the last two characters; at exactly length -
            // 2 the result is empty, and the callers' length check rejects it.
            result = start < 0 || start > result.length() - 2 ? null : result.substring(start, result.length() - 2);
        }
        return result;
    }

    private ReturnResult parse(String result, Type type) {
        ReturnResult data = new ReturnResult();

        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonObject object = null;
        // on failure, retry after trimming the surrounding characters
        try {
            object = (JsonObject) parser.parse(result);
        } catch (JsonSyntaxException e) {
            Log.e("parse", result);
            // The second attempt drops the first and last character (indices 1 to 8 of a
            // 10-character string); the third also drops one more trailing character, leaving
            // indices 1 to 7.
            String reresult = result.substring(1, result.length() - 1);
            try {
                object = (JsonObject) parser.parse(reresult);
            } catch (JsonSyntaxException ee) {
                Log.e("reparse", reresult);
                reresult = reresult.substring(0, reresult.length() - 1);
                try {
                    object = (JsonObject) parser.parse(reresult);
                } catch (JsonSyntaxException exee) {
                    Log.e("reparse", reresult);
                    // All attempts failed; the null passes straight back through the public
                    // getters.
                    return null;
                }
            }
        }
        JsonElement _errorcode = object.get("ErrorCode");
        JsonElement _errormessage = object.get("ErrorMessage");

        if (_errorcode != null) {
            data.setErrorCode(_errorcode.getAsInt());
        }

        if (_errormessage != null) {
            data.setErrorMessage(_errormessage.getAsString());
        }

        JsonElement _data = object.get("Data");
        // A missing or JSON-null Data leaves the result's data unset; a type matching none of the
        // fields stores null as the data.
        if (_data != null && !_data.isJsonNull()) {
            Object object_data = null;
            if (type == collectionType) {
                object_data = gson.fromJson(_data, collectionType);
            } else if (type == collectionTypeSection) {
                object_data = gson.fromJson(_data, collectionTypeSection);
            } else if (type == collectionTypeTaskBySection) {
                object_data = gson.fromJson(_data, collectionTypeTaskBySection);
            } else if (type == TaskModel.class) {
                object_data = gson.fromJson(_data, TaskModel.class);
            }
            data.setData(object_data);
        }
        return data;
    }

}
