/*
 * Shows the registration choice screen and routes taps on its views. The email option opens
 * RegisterEmailAccountActivity, the sign-in row opens LoginAccount1, and the close icon finishes
 * this screen. Views are bound in init() before onCreate attaches one shared click listener to
 * them.
 */
package calrivo.hungkimminhcorp.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calrivo.hungkimminhcorp.R;

public class RegisterAccountActivity extends AppCompatActivity {
    TextView txtRegisterEmail,txtRegisterFacebook;
    LinearLayout lineDangNhap;
    ImageView imgClose;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain all four IDs looked up in init(), or the setOnClickListener
        // calls in onCreate fail.
        setContentView(R.layout.layout_login_account);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
        txtRegisterEmail.setOnClickListener(onClickListener);
        txtRegisterFacebook.setOnClickListener(onClickListener);
        lineDangNhap.setOnClickListener(onClickListener);
        imgClose.setOnClickListener(onClickListener);
    }
    /**
     * Dispatches on view ID. Launched screens stack on top of this one, so returning from them
     * comes back here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.txtRegisterEmail:
                    Intent intent = new Intent(RegisterAccountActivity.this,RegisterEmailAccountActivity.class);
                    startActivity(intent);
                    break;
                case R.id.lineDangNhap:
                    Intent intent2 = new Intent(RegisterAccountActivity.this,LoginAccount1.class);
                    startActivity(intent2);
                    break;
                case R.id.imgClose:
                    finish();
                    break;
            }
        }
    };
    /**
     * Only binds views. Listener wiring happens in onCreate after this returns.
     */
    private void init(){
        txtRegisterEmail = (TextView)findViewById(R.id.txtRegisterEmail);
        txtRegisterFacebook = (TextView)findViewById(R.id.txtRegisterFacebook);
        lineDangNhap = (LinearLayout)findViewById(R.id.lineDangNhap);
        imgClose = (ImageView)findViewById(R.id.imgClose);
    }
}
