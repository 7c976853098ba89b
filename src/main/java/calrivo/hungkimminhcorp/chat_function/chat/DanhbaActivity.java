package calrivo.hungkimminhcorp.chat_function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

/**
 * The contacts: the users online, as the socket's "online users" event last gave them; a user
 * opens a chat with them.
 */
public class DanhbaActivity extends AppCompatActivity {

    /** The given key of each object of a JSON array, or each string of it. */
    static ArrayList<String> names(String json, String key) {
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                names.add(object != null ? object.optString(key) : array.getString(i));
            }
        } catch (Exception e) {
            // No list yet.
        }
        return names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> users = names(MyUtils.readText(this, MyUtils.USER_ONLINE), "userName");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, users));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DanhbaActivity.this, MH21_Chat_Group_And_User_Activity.class);
                intent.putExtra(MH21_Chat_Group_And_User_Activity.ROOM, users.get(position));
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}
