/*
 * Validates the three password fields on tap. When they pass, it posts the change through the
 * token-adding Retrofit client while a non-cancelable progress dialog blocks input. The reply is
 * reduced to a code and a message, taken from the body when present and from the HTTP status
 * otherwise. A 200 clears the fields, a 401 logs out, and anything else shows the message.
 */
package cos.easyrecovery.in.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cos.easyrecovery.in.Model.ForgotPasswordPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;
import cos.easyrecovery.in.Utils.Validation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in user's password: old, new (at least 6 characters) and its confirmation.
 */
public class ChangePassword extends Fragment implements View.OnClickListener {
    EditText oldPassword, newPassword, confirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        oldPassword = view.findViewById(R.id.oldPassword);
        newPassword = view.findViewById(R.id.newPassword);
        confirmPassword = view.findViewById(R.id.confirmPassword);
        view.findViewById(R.id.change).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String mOld = oldPassword.getText().toString();
        String mNew = newPassword.getText().toString();
        String mConfirm = confirmPassword.getText().toString();
        // Checks run in order: empty fields, then Validation.isValidPassword on the new password,
        // then the confirmation match, so only the first failing rule is reported.
        if (mOld.isEmpty() || mNew.isEmpty() || mConfirm.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
        } else if (!Validation.isValidPassword(mNew)) {
            Toast.makeText(getActivity(), "Password too short, minimum 6 character required.", Toast.LENGTH_SHORT).show();
        } else if (!mConfirm.equals(mNew)) {
            Toast.makeText(getActivity(), "Confirm Password not match.", Toast.LENGTH_SHORT).show();
        } else {
            changePassword(mOld, mNew);
        }
    }

    private void changePassword(String mOld, String mNew) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage("Just a second...");
        dialog.show();
        // The "agencyid" preference is sent as the UserId form field.
        Common.getApi_token().ChangePassword(Prefs.getKey(getActivity(), "agencyid"), mOld, mNew).enqueue(new Callback<ForgotPasswordPojo>() {
            @Override
            public void onResponse(Call<ForgotPasswordPojo> call, Response<ForgotPasswordPojo> response) {
                // Dismissing comes before the getActivity check, so the dialog is closed even when
                // the fragment has detached.
                dialog.dismiss();
                if (getActivity() == null) return;
                String message, code;
                // Retrofit gives a null body for non-2xx responses. For example, an HTTP 500
                // yields code "500" and the status message, which then fall to the toast branch.
                if (response.body() != null) {
                    message = response.body().getReplyMessage();
                    // The numeric reply code is turned into text so that both sources are compared
                    // the same way.
                    code = Integer.toString(response.body().getReplyCode());
                } else {
                    message = response.message();
                    code = Integer.toString(response.code());
                }
                if (code.equalsIgnoreCase("200")) {
                    // Clearing the fields after success means a second tap fails the empty-field
                    // check instead of resending.
                    oldPassword.setText("");
                    newPassword.setText("");
                    confirmPassword.setText("");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } else if (code.equalsIgnoreCase("401")) {
                    new Common().logout(getActivity());
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordPojo> call, Throwable t) {
                dialog.dismiss();
                // Skipped when detached, since getString and the toast need an attached activity.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
