/*
 * Collects a username, email and password for email registration, with a tap-to-reveal password
 * field. The password field starts masked. A touch listener toggles it between masked and plain
 * text when a tap ends over its right-hand drawable. isEyes records which state is active, and
 * both the touch handler and a text watcher use it to choose between eyeIcon and eyeOffIcon. The
 * close icon finishes the screen.
 */
package calrivo.hungkimminhcorp.User;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.R;

public class RegisterEmailAccountActivity extends AppCompatActivity {
    TextView txtRegisterEmail;
    EditText edMatKhau,edEmail,edUsername;
    ImageView imgClose;
    WebServicesRetrofit wsRef;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_email_account);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created with this activity as its context before the views are bound.
        wsRef = new WebServicesRetrofit(this);
        init();
    }
    private void init(){
        txtRegisterEmail = (TextView)findViewById(R.id.txtRegisterEmail);
        edMatKhau = (EditText)findViewById(R.id.edMatKhau);
        edEmail = (EditText)findViewById(R.id.edEmail);
        edUsername = (EditText)findViewById(R.id.edUsername);
        imgClose = (ImageView)findViewById(R.id.imgClose);

        txtRegisterEmail.setOnClickListener(onClickListener);
        imgClose.setOnClickListener(onClickListener);
        // The password field starts in exactly the TYPE_TEXT_VARIATION_PASSWORD input type, which
        // the toggle below compares against with ==.
        edMatKhau.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edMatKhau.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Both icons are loaded here, before any listener that uses them is attached.
        eyeIcon = getResources().getDrawable(R.drawable.ic_remove_red_eye_grey_400_24dp);
        eyeOffIcon = getResources().getDrawable(R.drawable.ic_visibility_off_grey_400_24dp);
        // Tapping the right-hand drawable toggles password visibility
        edMatKhau.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger-up event is checked, so one tap toggles once and not on both
                // down and up.
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    // Index 2 of getCompoundDrawables is the right-hand (end) drawable. Until the
                    // layout or the text watcher sets one, it is null and taps do nothing.
                    Drawable d = edMatKhau.getCompoundDrawables()[2];
                    if(d != null){
                        // A tap counts when its X falls within the drawable's width of the field's
                        // right edge, both within the field. For example, with a field width of
                        // 1000 and a drawable width of 48, X from 952 upward is accepted.
                        if(motionEvent.getX()>=edMatKhau.getWidth()-d.getBounds().width()){
                            // The two input types are swapped by exact match. If another input
                            // type is ever set on the field, neither branch runs and only the icon
                            // is refreshed from isEyes.
                            if(edMatKhau.getInputType()==InputType.TYPE_TEXT_VARIATION_PASSWORD){
                                edMatKhau.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                edMatKhau.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                isEyes = true;
                            }else if(edMatKhau.getInputType()==InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS){
                                edMatKhau.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                edMatKhau.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                isEyes = false;
                            }
                            // Puts the cursor back at the end of the text after the input type and
                            // transformation change.
                            edMatKhau.setSelection(edMatKhau.getText().length());
                            // isEyes true means the text is shown and eyeOffIcon
                            // (ic_visibility_off) is displayed; false shows eyeIcon
                            // (ic_remove_red_eye).
                            if(isEyes){
                                edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null,null,eyeOffIcon,null);
                            }else{
                                edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null,null,eyeIcon,null);
                            }
                        }
                    }
                }
                // Returning false lets the EditText handle the same touch normally, so focus and
                // cursor placement still happen.
                return false;
            }
        });
        // Every text change re-applies the icon that matches isEyes. This also gives the field a
        // right drawable once the user types, which the tap handler needs.
        edMatKhau.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(isEyes){
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null,null,eyeOffIcon,null);
                }else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeIcon, null);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(isEyes){
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null,null,eyeOffIcon,null);
                }else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeIcon, null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(isEyes){
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null,null,eyeOffIcon,null);
                }else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeIcon, null);
                }
            }
        });

    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.imgClose:
                    finish();
                    break;
            }
        }
    };
    /**
     * Loaded in init(). eyeIcon is shown while the password is masked, and eyeOffIcon while it is
     * visible.
     */
    Drawable eyeIcon,eyeOffIcon;
    /**
     * Starts false to match the masked state set in init().
     */
    boolean isEyes = false;
}
