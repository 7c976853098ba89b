/*
 * Lists the recent chat rooms saved in the RECENT_CHAT_ROOM file, and opens a room's chat when it
 * is tapped. DanhbaActivity.names reads the file's JSON. For [{"room":"a"},"b"] it gives
 * ["a","b"]. A missing file or bad JSON gives an empty list.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;


import java.util.ArrayList;

import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

/**
 * The recent chat rooms, as the socket's "recentChatRoomFirst" event last gave them; a room opens
 * its chat.
 */
public class RecentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, so later socket updates show only when the screen is opened
        // again.
        final ArrayList<String> rooms = DanhbaActivity.names(MyUtils.readText(this, MyUtils.RECENT_CHAT_ROOM), "room");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rooms));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RecentActivity.this, MH21_Chat_Group_And_User_Activity.class);
                // The tapped row's text becomes the chat's ROOM and title.
                intent.putExtra(MH21_Chat_Group_And_User_Activity.ROOM, rooms.get(position));
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}
