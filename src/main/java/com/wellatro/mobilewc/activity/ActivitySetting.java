/*
 * Shows the settings screen and sends each tapped row to its action. initView inflates the layout,
 * adds a title bar with a back button, and makes the activity itself the click listener for six
 * rows and the back button. onClick picks the action from the view id. The account and management
 * rows open their screens only when a stored user exists, and open login otherwise. The feedback
 * and recommend rows open their screens. The update row starts an update check whose listener
 * turns the result into a dialog or a toast. The call row fetches a phone number through JApi and
 * starts a call to it.
 */
package com.wellatro.mobilewc.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityUserInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;

public class ActivitySetting extends ActivityBase {
    private LinearLayout linearLayoutAccount;
    private LinearLayout linearLayoutUpdate;
    private LinearLayout linearLayoutFeedback;
    private LinearLayout linearLayoutManagement;
    private LinearLayout linearLayoutRecommend;
    private RelativeLayout relativeLayoutCall;
    /**
     * Holds the result of the most recent stored-user query; onClick refills it on every account
     * or management tap rather than caching it.
     */
    private EntityUserInfo userInfo = null;

    @Override
    public void initView() {
        setContentView(R.layout.activity_set);
        TitleView titleView = new TitleView(this);
        // The back button's clicks reach onClick under the imagebutton_title_left id, which
        // finishes this screen.
        titleView.LeftButton(R.drawable.icon_back, 0);
        titleView.MidTextView("设置");
        titleView.ImageButton_left().setOnClickListener(this);
        linearLayoutAccount = (LinearLayout) findViewById(R.id.linearlayout_set_account);
        linearLayoutManagement = (LinearLayout) findViewById(R.id.linearlayout_set_management);
        linearLayoutFeedback = (LinearLayout) findViewById(R.id.linearlayout_set_feedback);
        linearLayoutUpdate = (LinearLayout) findViewById(R.id.linearlayout_set_update);
        linearLayoutRecommend = (LinearLayout) findViewById(R.id.linearlayout_set_recommend);
        relativeLayoutCall = (RelativeLayout) findViewById(R.id.relativelayout_set_call);
        linearLayoutAccount.setOnClickListener(this);
        linearLayoutManagement.setOnClickListener(this);
        linearLayoutFeedback.setOnClickListener(this);
        linearLayoutUpdate.setOnClickListener(this);
        linearLayoutRecommend.setOnClickListener(this);
        relativeLayoutCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One fresh Intent per tap; each branch sets only its target class before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.linearlayout_set_account:
                // The stored user is read at the tap, so a login made from here counts on the next tap.
                // No stored user sends the tap to the login screen instead of account editing.
                userInfo = new DatabaseService(getActivity()).QueryUserInfo();
                if (userInfo == null) {
                    intent.setClass(getActivity(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), ActivityAccountModify.class);
                    startActivity(intent);
                }
                break;
            // Makes the same tap-time check as the account row: no stored user opens login, a
            // stored user opens management.
            case R.id.linearlayout_set_management:
                userInfo = new DatabaseService(getActivity()).QueryUserInfo();
                if (userInfo == null) {
                    intent.setClass(getActivity(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), ActivityManagement.class);
                    startActivity(intent);
                }
                break;
            case R.id.linearlayout_set_feedback:
                intent.setClass(getActivity(), ActivityFeedback.class);
                startActivity(intent);
                break;
            case R.id.linearlayout_set_update:
                // The check is started before the listener is set, and every tap replaces the
                // listener with a new one bound to this activity.
                UmengUpdateAgent.forceUpdate(getActivity());
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                        // Status 0 passes the response to the update dialog; 1, 2 and 3 each show
                        // their own toast; any other status shows nothing.
                        switch (updateStatus) {
                            case 0:
                                UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                                break;
                            case 1:
                                Toast.makeText(getActivity(), "当前是最新版本，无需更新", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(getActivity(), "wifi开启失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(getActivity(), "连接超时，请重试", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                // This toast shows right away on the tap, separately from any result the listener
                // reports.
                Toast.makeText(getActivity(), "正在检查更新", Toast.LENGTH_SHORT).show();
                break;
            case R.id.linearlayout_set_recommend:
                intent.setClass(getActivity(), ActivityRecommend.class);
                startActivity(intent);
                break;
            case R.id.relativelayout_set_call:
                // The number comes from the network call; nothing is dialled until responseOk
                // receives it.
                JApi.getInstance(getActivity()).getTelPhone(getTAG(), new OnResponse<String>() {
                    @Override
                    public void responseOk(String phone_number, int page) {
                        System.out.println("please call your number ~~~~~~~~~~~~~~~~~");
                        try {
                            // Any exception from trimming or starting the call lands in the catch
                            // and shows the failure toast; a blank number starts nothing and shows
                            // no toast.
                            phone_number = phone_number.trim();
                            if (phone_number != null && !"".equals(phone_number)) {
                                // ACTION_CALL dials at once with no dialer step, e.g. "tel:" plus
                                // the trimmed number.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "对不起，您拨打电话失败", Toast.LENGTH_SHORT).show();
                        }
                        System.out.println("this is the phonenumber..." + phone_number);
                    }

                    @Override
                    public void responseFail(String statusCode) {
                        // After a failed lookup the call row stops taking taps, and nothing in
                        // this class makes it clickable again.
                        relativeLayoutCall.setClickable(false);
                        Toast.makeText(getActivity(), "获取电话号码失败!", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.imagebutton_title_left:
                finish();
                break;
        }
    }
}
