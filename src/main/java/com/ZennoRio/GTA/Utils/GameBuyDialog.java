/*
 * A payment dialog for one game. The constructor fetches that game's quick-pay amounts, shows them
 * in a horizontal list with the first one selected, and reveals the pay button once a list
 * arrives. Two checkboxes act as a single choice of payment channel. The pay button passes the
 * selected amount's fields and the channel to the QuickPay callback. Switching the amount or the
 * channel is tracked as a Sensors Data event. setPay must be called before the pay button is
 * tapped.
 */
package com.ZennoRio.GTA.Utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ZennoRio.GTA.HttpUtils.DataResponseCallback;
import com.ZennoRio.GTA.HttpUtils.ResponseDao;
import com.ZennoRio.GTA.NetHander.NetHander;
import com.ZennoRio.GTA.R;
import com.ZennoRio.GTA.adapter.QuickPayAdapter;
import com.ZennoRio.GTA.entity.QuickPayBean;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBuyDialog extends Dialog implements View.OnClickListener {

    /**
     * This constructor sets no layout and makes no request, so the view fields stay null.
     */
    public GameBuyDialog(Context context) {
        super(context);
    }

    private QuickPayAdapter adapter;
    private RecyclerView reDiamonds;
    private CheckBox cbAlipay, cbWechat;
    private Button btPayment;
    private List<QuickPayBean.DiamondListDTO> diamondList;
    private QuickPayBean quickPayBean;
    private ImageView imgClose;
    private QuickPay mQuickPay;
    private ProgressBar progressBar;
    /**
     * Each dialog instance makes its own requests.
     */
    NetHander netHander = new NetHander();
    //记录当前所选的支付金额
    public int currentPosition = 0;
    /**
     * payChannel is set by the pay-method boxes, rechargeId and productId by the pay button from
     * the selected amount; payChannel stays empty until a method is chosen.
     */
    String payChannel = "";
    String rechargeId = "";
    String productId = "";
    boolean isClick = false;
    private Context context;
    private String gameId;

    /**
     * gameId is stored before initdate because the request uses it.
     */
    public GameBuyDialog(Context context, String gameId) {
        super(context, R.style.MyDialog);
        this.gameId = gameId;
        this.context = context;
        setContentView(R.layout.dialog_game_buy);
        initdate();
    }

    private void initdate() {
        //对dialog里的子组件进行各种操作相关代码；
        reDiamonds = findViewById(R.id.re_diamonds);
        cbAlipay = findViewById(R.id.cb_alipay);
        cbWechat = findViewById(R.id.cb_we_chat);
        btPayment = findViewById(R.id.bt_payment);
        imgClose = findViewById(R.id.img_close);
        progressBar = findViewById(R.id.progressBar);
        // The progress bar and pay button start hidden; the pay button appears only after a list
        // parses.
        progressBar.setVisibility(View.GONE);
        btPayment.setVisibility(View.GONE);
        imgClose.setOnClickListener(this);
        cbAlipay.setOnClickListener(this);
        cbWechat.setOnClickListener(this);
        btPayment.setOnClickListener(this);
        isClick = false;
        // A change duration of zero redraws check-state changes without the cross-fade animation.
        // requireNonNull throws if the list has no item animator.
        Objects.requireNonNull(reDiamonds.getItemAnimator()).setChangeDuration(0);
        netHander.getQuickPayList(gameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao object) {
                try {
                    Object objData = object.getData();
                    // The payload is cast to String and parsed with Gson. A non-String or
                    // malformed payload throws, the catch below handles it, and the dialog is left
                    // with no list.
                    String data = (String) objData;
                    if (data != null) {
                        Log.i("TAG", "onResponseSuccess: data1==" + data);
                        Gson gson = new Gson();
                        quickPayBean = gson.fromJson(data, QuickPayBean.class);
                        if (quickPayBean != null) {
                            if (quickPayBean.getDiamondList() != null) {
                                diamondList = quickPayBean.getDiamondList();
                                if (btPayment != null) {
                                    btPayment.setVisibility(View.VISIBLE);
                                }
                                // Only index 0 is marked checked, which matches currentPosition's
                                // default of 0.
                                for (int i = 0; i < diamondList.size(); i++) {
                                    if (i == 0) {
                                        diamondList.get(i).setCheck(true);
                                    } else {
                                        diamondList.get(i).setCheck(false);
                                    }
                                }
                                adapter = new QuickPayAdapter(context, diamondList);
                                // Stable ids let the list keep item views across
                                // notifyDataSetChanged.
                                adapter.setHasStableIds(true);
                                reDiamonds.setAdapter(adapter);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                                reDiamonds.setLayoutManager(layoutManager);
                                adapter.notifyDataSetChanged();
                                // The adapter reports the tapped position. It is stored for the
                                // pay button and tracked along with that amount's name.
                                adapter.setOnClickQuick(new QuickPayAdapter.OnClickQuick() {
                                    @Override
                                    public void setQuick(int currentPosition) {
                                        GameBuyDialog.this.currentPosition = currentPosition;
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("B_Key_Chrecharge", quickPayBean.getDiamondList().get(GameBuyDialog.this.currentPosition).getName());
                                            SensorsDataAPI.sharedInstance().track("Um_Event_SwitchRecharge", jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String errorMessage) {
                // A failure is only logged. The pay button stays hidden, so no payment can start.
                Log.i("TAG", "onResponseSuccess: data==" + errorMessage);
            }
        });
    }


    /**
     * Tracks the chosen payment channel as a Sensors Data event, and prints any JSON error.
     */
    private void payType(String payType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("B_Key_SRMode", payType);
            SensorsDataAPI.sharedInstance().track("Um_Event_SwitchRMode", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.cb_alipay || id == R.id.cb_we_chat) {
            cbAlipay.setChecked(id == R.id.cb_alipay);
            cbWechat.setChecked(id == R.id.cb_we_chat);
            payChannel = id == R.id.cb_alipay ? "alipay" : "wechat";
            payType(payChannel);
        } else if (id == R.id.bt_payment) {
            // Uses the amount at currentPosition. payChannel is passed as is, so it is still "" if
            // no channel was tapped.
            QuickPayBean.DiamondListDTO diamond = diamondList.get(currentPosition);
            rechargeId = diamond.getRechargeId();
            productId = diamond.getProductId();
            // mQuickPay must already be set through setPay.
            mQuickPay.getPay(payChannel, rechargeId, productId, diamond.getPrice(), diamond.getEventId(), diamond.getEventType(), diamond.getRechargeType());
        }
    }

    public void setPay(QuickPay quickPay) {
        this.mQuickPay = quickPay;

    }

    /**
     * Receives every field needed to start a payment for the chosen amount.
     */
    public interface QuickPay {
        void getPay(String payChannel, String rechargeId, String productId, String price, String eventId, String eventType, String rechargeType);
    }
}
