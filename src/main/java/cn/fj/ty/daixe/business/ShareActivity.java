/*
 * Loads the web page whose address arrives in the intent's "url" extra into a WebView, with
 * JavaScript enabled, and shows a share popup when the menu button is tapped. A non-empty "title"
 * extra is shown as the header title in place of any title the page reports. A loading dialog is
 * shown before the page loads and is dismissed in onPageFinished. When the title equals one
 * specific string, the user first types custom text into a prefilled dialog, and that text becomes
 * the share summary; any other title shares with fixed string resources.
 */
package cn.fj.ty.daixe.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.PopupWindow.ShareWindow;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class ShareActivity extends BaseActivity {
    /**
     * Kept in a field because it is both the page host and the anchor view for the share popup.
     */
    WebView webView;
    /**
     * Title from the intent; null or empty means the page's own title is used instead.
     */
    private String stitle;
    private String url;
    private Button btn_menu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broswer);
        header.initTitleBack();
        // Any exception while reading the title extra is swallowed, so stitle can stay null and
        // the header keeps whatever initTitleBack set.
        try{
            stitle = getIntent().getStringExtra("title");
            if (stitle != null && !stitle.equals(""))
                header.initTitle(stitle);
        }catch (Exception e){

        }

        // Used unchanged for both loadUrl and the share link; there is no null or empty check
        // here.
        url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webView);
        findViewById(R.id.button_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal is on the left so a null stitle simply takes the else branch.
                if ("我要展业".equals(stitle)) {
                    MiStatInterface.recordCountEvent("推广", "我要展业");
                    // Sharing happens only from the dialog's confirm button; cancelling dismisses
                    // the dialog and shares nothing.
                    showDialog_Layout(new dialogCall() {
                        @Override
                        public void onCall(String text) {
                            ShareWindow shareWindow = new ShareWindow(ShareActivity.this
                                    , "您收到一张名片", url, text);
                            shareWindow.showPopupWindow(webView);
                        }
                    });
                } else {
                    MiStatInterface.recordCountEvent("推广", "App分享");
                    ShareWindow shareWindow = new ShareWindow(ShareActivity.this
                            , getString(R.string.share_title), url, getString(R.string.share_summary));
                    shareWindow.showPopupWindow(webView);
                }
            }
        });


        // Re-applies the fixed title each time the page reports one, so navigation inside the
        // WebView never replaces it.
        WebChromeClient mwebchromeclient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (stitle != null && !stitle.equals(""))
                    header.initTitle(stitle);
                else {
                    super.onReceivedTitle(view, title);
                    header.initTitle(title);
                }
            }
        };
        // Shown before loading starts; only onPageFinished below dismisses it.
        ShowDialog();
        webView.setWebChromeClient(mwebchromeclient);
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         DismissDialog();
                                     }
                                 }
        );
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {

    }

    /**
     * Callback for the custom-text dialog, receiving the edited text when the user confirms.
     */
    private interface dialogCall {
        void onCall(String text);
    }

    /**
     * Builds a non-cancelable input dialog prefilled with the cards_summary resource and passes
     * the text to call only on confirm.
     */
    private void showDialog_Layout(final dialogCall call) {
        LayoutInflater factory = LayoutInflater.from(this);

        final View textEntryView = factory.inflate(R.layout.dialoglayout, null);
        final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);
        AlertDialog.Builder ad = new AlertDialog.Builder(this, R.style.Base_V11_Theme_AppCompat_Light_Dialog);
        edtInput.setText(getString(R.string.cards_summary));
        // Back presses and outside taps cannot close it, so only the two buttons can.
        ad.setCancelable(false);
        ad.setTitle("填写分享自定义语");
        ad.setView(textEntryView);
        ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // The text is read and handed on before the soft keyboard is hidden.
                call.onCall(edtInput.getText().toString());
                InputMethodManager imm = (InputMethodManager)ShareActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
            }
        });
        ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        ad.show();// 显示对话框
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
