package com.ZennoRio.GTA;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.ZennoRio.GTA.HttpUtils.DataResponseCallback;
import com.ZennoRio.GTA.HttpUtils.ResponseDao;
import com.ZennoRio.GTA.Utils.AppConfigFileImpl;
import com.ZennoRio.GTA.Utils.IDialogTwoView;

import org.json.JSONException;
import org.json.JSONObject;

class PlayGameActivity$36 extends DataResponseCallback<ResponseDao> {

    final PlayGameActivity activity;

    PlayGameActivity$36(PlayGameActivity activity , String... classUid) {
        super(classUid);
        this.activity = activity;
    }
    @Override
    public void onResponseSuccess(ResponseDao responseDao) {
        // Runs when the game settings request succeeds; an error envelope may carry no Data.
        Log.i("PlayGameActivity", "onResponseSuccess: getGameSetting"+responseDao.getData());
        try {

            // Both Code and Result must be 0; otherwise the Description is shown as a toast, or the
            // code when there is no Description.
            if (responseDao.getCode() == 0 && responseDao.getResult() == 0) {

                JSONObject jsonObject = new JSONObject(responseDao.getData().toString());
                // A missing key throws JSONException, which aborts all of the UI setup below.
                activity.IsGameMouse = jsonObject.getBoolean("IsGameMouse");

                activity.IsGameInput = jsonObject.getBoolean("IsGameInput");
                activity.IsKeyBoard = jsonObject.getBoolean("IsKeyBoard");

                // virtual_mode becomes 1 for game input only and 3 for keyboard only; when both or
                // neither are set it keeps its previous value.
                if (activity.IsGameInput && !activity.IsKeyBoard ){
                    activity.virtual_mode = 1;
                }else if (!activity.IsGameInput && activity.IsKeyBoard){
                    activity.virtual_mode = 3;
                }

                // Built after virtual_mode is settled so that it records the final mode.
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("btn_right_close",activity.btn_right_close);
                jsonObject2.put("virtual_mode",activity.virtual_mode);

                if (jsonObject.getBoolean("IsGuideShow")){

                    String status2 = AppConfigFileImpl.getStringParams(activity.getApplicationContext(),"IsGuide");
                    // The guide is shown only until the user confirms once, since onSure stores
                    // "1" under IsGuide.
                    if (status2.isEmpty()){
                        // Dialogs must be created on the UI thread.
                        activity.runOnUiThread(() -> {
                            activity.TipsDialog(new IDialogTwoView() {
                                @Override
                                public void onSure() {
                                    AppConfigFileImpl.saveParams(activity.getApplicationContext(),"IsGuide","1");
                                }
                                @Override
                                public void cancel() {
                                    activity.hideBottomUIMenu();
                                }

                                @Override
                                public void returnApp() {
                                    activity.returnMain();
                                }
                            });
                        });
                    }
                }

                if (activity.IsKeyBoard){
                    // The virtual key layout is loaded only when the keyboard is enabled; a
                    // failure is ignored.
                    activity.netHander.getGameVirKeyboard(new DataResponseCallback<ResponseDao>() {
                        @Override
                        public void onResponseSuccess(ResponseDao responseDao) {
                            if (responseDao.getCode() == 0 && responseDao.getResult() == 0) {
                                activity.VirtualKey(responseDao.getData().toString());
                            }
                        }

                        @Override
                        public void onResponseFail(String error) {

                        }
                    });

                    activity.mImageCursor.setVisibility(View.VISIBLE);
                    activity.mImageCursor.setFocusableInTouchMode(false);

                    activity.handle3.setTextColor(Color.parseColor("#FFFFFF"));
                    activity.handle4.setTextColor(Color.parseColor("#FFFFFF"));
                    activity.handle3.setBackgroundResource(R.drawable.bg_border_performance);
                    activity.handle4.setBackgroundResource(R.mipmap.btn_r);

                    // With game input as well, the handle view is added and mode 1 is used;
                    // otherwise handle1 is disabled and the network keyboard with mode 2 is shown.
                    if (activity.IsGameInput){

                        // addView throws if handleView already has a parent, so this path must run
                        // only once per view.
                        activity.MNKeyboard.addView(activity.handleView);
                        activity.NetworkKeyboard.setVisibility(View.GONE);
                        activity.set_button.setVisibility(View.VISIBLE);
                        activity.Ismode = 1;
                        activity.handle1.setBackgroundResource(R.mipmap.btn_r);
                        activity.handle2.setBackgroundResource(R.drawable.bg_border_performance);
                        activity.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                        activity.custom_button_yg.setVisibility(View.VISIBLE);

                    }else {

                        activity.handle1.setEnabled(false);
                        activity.handle1.setBackgroundResource(R.drawable.bg_border_performance2);
                        activity.handle1.setTextColor(Color.parseColor("#33FFFFFF"));


                        activity.MNKeyboard.setVisibility(View.GONE);
                        activity.NetworkKeyboard.setVisibility(View.VISIBLE);
                        activity.Ismode = 2;
                        activity.handle2.setBackgroundResource(R.mipmap.btn_r);
                        activity.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                        activity.custom_button_yg.setVisibility(View.GONE);

                    }
                }else {

                    // Without a keyboard, mode 1 is forced and the keyboard buttons handle3 and
                    // handle4 are disabled.
                    activity.MNKeyboard.addView(activity.handleView);
                    activity.NetworkKeyboard.setVisibility(View.GONE);
                    activity.set_button.setVisibility(View.VISIBLE);
                    activity.Ismode = 1;
                    activity.handle1.setBackgroundResource(R.mipmap.btn_r);
                    activity.handle2.setBackgroundResource(R.drawable.bg_border_performance2);
                    activity.handle2.setTextColor(Color.parseColor("#33FFFFFF"));

                    //注销键盘输入
                    activity.handle3.setEnabled(false);
                    activity.handle4.setEnabled(false);


                }

            }
            else {
                Object description = responseDao.getDescription();
                activity.showUItoast(description != null ? description.toString()
                        : activity.getString(R.string.settings_error, responseDao.getCode()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResponseFail(String error) {
        Log.i("PlayGameActivity", "onResponseFail: getGameSetting"+error);
    }
}
