/*
 * Shows one chat room and sends new messages to it over MainActivity's shared socket. onCreate
 * builds a text field, a send button and an empty container, then puts an MH25_Fragment_1 into
 * that container. It then registers a receiver that passes each broadcast Message to the fragment.
 * Sent text is not added to the list directly; it appears only when a broadcast carrying it
 * arrives.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.chat_function.chat.objects.Message;
import calrivo.hungkimminhcorp.Utils.Utilities;

/**
 * A chat with a user or group: its messages, as MainActivity's socket listeners broadcast them,
 * and a field that sends a new one.
 */
public class MH21_Chat_Group_And_User_Activity extends FragmentActivity {
    /**
     * Both action names go to the same receiver, which treats them alike and only reads the
     * "MESSAGE" extra.
     */
    public static final String ACTION_ADD_NEW_MESSAGE = "ACTION_ADD_NEW_MESSAGE";
    public static final String ACTION_BEGIN_SEND_FILE = "ACTION_BEGIN_SEND_FILE";
    /**
     * Key of the room name; DanhbaActivity and RecentActivity set it when a row is tapped.
     */
    public static final String ROOM = "ROOM";

    private MH25_Fragment_1 messages;
    private String room;

    /**
     * Adds every Message it is given, whatever room that message names, and ignores broadcasts
     * with no "MESSAGE" extra.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = (Message) intent.getSerializableExtra("MESSAGE");
            if (message != null) {
                messages.add(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the opener gave no ROOM extra; it is still used as the title and as the "room"
        // sent with each message.
        room = getIntent().getStringExtra(ROOM);
        setTitle(room);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while SocketManager has no socket open or the field is empty,
                // and the typed text stays in place.
                if (MainActivity.mSocket != null && text.length() > 0) {
                    try {
                        // The payload has the form {"room": room, "message": text}. The field is
                        // cleared only after emit returns, so text is kept if building the JSON
                        // throws.
                        MainActivity.mSocket.emit("new message",
                                new JSONObject().put("room", room).put("message", text.getText().toString()));
                        text.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        LinearLayout list = new LinearLayout(this);
        // A fragment container needs an id, and this layout has none until one is generated here.
        list.setId(View.generateViewId());
        layout.addView(text);
        layout.addView(send);
        layout.addView(list);
        setContentView(layout);
        messages = new MH25_Fragment_1();
        // commitNow attaches the fragment at once, so it exists before the receiver below can
        // deliver anything to it.
        getSupportFragmentManager().beginTransaction().add(list.getId(), messages).commitNow();
        IntentFilter filter = new IntentFilter(ACTION_ADD_NEW_MESSAGE);
        filter.addAction(ACTION_BEGIN_SEND_FILE);
        // Registered last, so the receiver never runs before messages has been set.
        Utilities.registerOwnReceiver(this, receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
