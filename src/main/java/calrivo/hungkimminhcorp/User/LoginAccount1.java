/*
 * Sets up a sign-in form whose password field has an eye icon that toggles between hidden and
 * visible text. A touch listener on the field checks whether a finger was lifted over the
 * right-hand drawable. If so, it swaps the input type and transformation method and records the
 * new state in isEyes. A TextWatcher redraws the icon from isEyes at each stage of a text change,
 * so the icon keeps matching the state. The close icon finishes the activity through the shared
 * click listener.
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
import android.widget.LinearLayout;

import calrivo.hungkimminhcorp.R;

public class LoginAccount1 extends AppCompatActivity {
    ImageView imgClose;
    LinearLayout lineQuenMatKhau;
    EditText edMatKhau;

    Drawable eyeIcon;
    Drawable eyeOffIcon;
    /**
     * True while the password is shown as plain text; it selects eyeOffIcon instead of eyeIcon.
     */
    boolean isEyes = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        init();

    }

    private void init() {
        imgClose = (ImageView) findViewById(R.id.imgClose);
        lineQuenMatKhau = (LinearLayout) findViewById(R.id.lineQuenMatKhau);
        edMatKhau = (EditText) findViewById(R.id.edMatKhau);

        imgClose.setOnClickListener(onClickListener);

        // The field starts masked, and the touch toggle later compares the input type against this
        // value.
        edMatKhau.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edMatKhau.setTransformationMethod(PasswordTransformationMethod.getInstance());

        eyeIcon = getResources().getDrawable(R.drawable.ic_remove_red_eye_grey_400_24dp);
        eyeOffIcon = getResources().getDrawable(R.drawable.ic_visibility_off_grey_400_24dp);

        edMatKhau.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getCompoundDrawables returns the left, top, right and bottom drawables in
                    // that order, so index 2 is the right-hand icon.
                    final int DRAWABLE_RIGHT = 2;
                    Drawable d = edMatKhau.getCompoundDrawables()[DRAWABLE_RIGHT];
                    // A tap counts only when the right drawable exists and the lift point lies
                    // within that drawable's width of the field's right edge.
                    if (d != null && event.getRawX() >= (edMatKhau.getRight() - d.getBounds().width())) {
                        // 128 and 32 are the values of TYPE_TEXT_VARIATION_PASSWORD and
                        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS, the two types this listener sets; any
                        // other input type leaves the field and isEyes unchanged.
                        if (edMatKhau.getInputType() == 128) {
                            edMatKhau.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            edMatKhau.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            isEyes = true;
                        } else if (edMatKhau.getInputType() == 32) {
                            edMatKhau.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            edMatKhau.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            isEyes = false;
                        }


                        // Changing the input type can move the cursor, so it is put back after the
                        // last character.
                        edMatKhau.setSelection(edMatKhau.getText().length());
                        if (isEyes) {
                            edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeOffIcon, null);
                        } else {
                            edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeIcon, null);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        // Reapplies the icon that matches isEyes on every stage of a text change, so the right
        // drawable keeps tracking the current visibility.
        edMatKhau.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isEyes) {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeOffIcon, null);
                } else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeIcon, null);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEyes) {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeOffIcon, null);
                } else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeIcon, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEyes) {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeOffIcon, null);
                } else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeIcon, null);
                }
            }
        });
    }

    /**
     * Shared click handler that dispatches by view ID; only the close icon has a case.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgClose:
                    finish();
                    break;
            }
        }
    };
}
