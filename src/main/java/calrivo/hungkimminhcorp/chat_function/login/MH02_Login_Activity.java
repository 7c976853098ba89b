/*
 * Asks for a user name and signs in to the chat with it. On OK the name is saved to the USER_MODEL
 * file and SocketManager is started. The screen then opens the recent chats or the contacts, as
 * its launching intent asked, and closes.
 */
package calrivo.hungkimminhcorp.chat_function.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.chat.DanhbaActivity;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

/**
 * Signs in to the chat under a user name, then opens the chats (GO_TO_CHAT) or the contacts
 * (GO_TO_CONTACT).
 */
public class MH02_Login_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText userName = new EditText(this);
        Button login = new Button(this);
        login.setText(android.R.string.ok);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so " bob " signs in as "bob"; a blank entry does
                // nothing and the screen stays open.
                String name = userName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // Saved before the service starts, because SocketManager reads this file to tag
                // its connection with the name.
                Utilities.writeListToFile(MH02_Login_Activity.this, new UserModel(name, null), MyUtils.USER_MODEL);
                startService(new Intent(MH02_Login_Activity.this, SocketManager.class));
                // GO_TO_CHAT wins when both extras are true; with neither, the screen just closes
                // after signing in.
                if (getIntent().getBooleanExtra("GO_TO_CHAT", false)) {
                    startActivity(new Intent(MH02_Login_Activity.this, RecentActivity.class));
                } else if (getIntent().getBooleanExtra("GO_TO_CONTACT", false)) {
                    startActivity(new Intent(MH02_Login_Activity.this, DanhbaActivity.class));
                }
                // Closing here keeps the login screen out of the back stack.
                finish();
            }
        });
        layout.addView(userName);
        layout.addView(login);
        setContentView(layout);
    }
}
