/*
 * Settings screen that shows the installed version name, opens two other screens, and runs an
 * update check. The check compares a version saved in the "authorization" preferences with the
 * installed one. If they differ, a dialog shows the saved version and description. Confirming
 * downloads the APK from the saved URL into the cache directory while a progress dialog is shown.
 * The file is handed to the system installer only if its signature matches this app. The fields
 * version, apkUrl and description are loaded in onClick, and showUpdateDialog and downLoadApk read
 * them, so those two methods rely on a prior tap on the version row.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.more.activity.ChatUsActivity;
import com.dramelia.zfgtai.more.activity.TucaoActivity;
import com.dramelia.zfgtai.utils.AnimDialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout rl_main_chatus;
    private RelativeLayout rl_main_sport;
    private RelativeLayout rl_more_version;//检查版本更新
    private TextView tv_main_version;//版本号
    /**
     * These three fields are reloaded from preferences on every tap of the version row and keep
     * the values from the last tap.
     */
    private String version;
    private String apkUrl;
    private String description;


    @Override
    public void initView() {
        setContentView(R.layout.set_activity);

    }

    @Override
    public void initLogic() {
        iv_back = (ImageView) findViewById(R.id.iv_publicback);
        tv_title = (TextView) findViewById(R.id.tv_publictitle);
        rl_main_chatus = (RelativeLayout) findViewById(R.id.rl_main_chatus);
        rl_main_sport = (RelativeLayout) findViewById(R.id.rl_main_sport);
        rl_more_version = (RelativeLayout) findViewById(R.id.rl_more_version);
        tv_main_version = (TextView) findViewById(R.id.tv_main_version);
        // getVersion returns an empty string when the package lookup fails, which leaves this
        // label blank.
        tv_main_version.setText(getVersion());
        tv_title.setText("设置");
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
        rl_main_chatus.setOnClickListener(this);
        rl_main_sport.setOnClickListener(this);
        rl_more_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publicback: // 标题栏返回键

                finish();
                break;
            case R.id.rl_main_chatus:
                startActivity(new Intent(this, ChatUsActivity.class));
                break;
            case R.id.rl_main_sport:
                startActivity(new Intent(this, TucaoActivity.class));
                break;
            case R.id.rl_more_version:
                SharedPreferences preferences = getSharedPreferences("authorization", MODE_PRIVATE);
                // The installed version is the default, so when nothing is stored the two versions
                // match and only the "latest version" toast appears.
                version = preferences.getString("version", getVersion());
                apkUrl = preferences.getString("apkUrl", "default_value");
                description = preferences.getString("description", "default_value");
                // This is plain string inequality, not a newer-than test: stored "1.0" against
                // installed "1.1" still opens the dialog.
                if (version.equals(getVersion())) {
                    MyToast.showToast(context, "你已经是最新版本");
                } else {
                    showUpdateDialog();
                }
                break;

            default:
                break;
        }
    }

    protected void showUpdateDialog() {
        final View view = View.inflate(this, R.layout.new_version_remind, null);
        final AnimDialogUtils dialog = new AnimDialogUtils(this);
        dialog.showDialog(view, 1, 3, R.style.dialogWindowAnim);
        // Outside taps are ignored, so the user has to pick update or cancel.
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_new_version);
        TextView tv_description = (TextView) view
                .findViewById(R.id.tv_new_description);
        Button bt_update = (Button) view.findViewById(R.id.bt_main_update);
        Button bt_cancle = (Button) view.findViewById(R.id.bt_main_cancle);
        // When a field is null, the view keeps whatever text the layout already gives it.
        if (version != null) {
            tv_version.setText(version);
        }
        if (description != null) {
            tv_description.setText(description);
        }
        bt_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The update dialog is dismissed first, so only the progress dialog is on screen
                // during the download.
                dialog.dismiss();
                downLoadApk();
            }
        });

        bt_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    protected void downLoadApk() {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setTitle("正在下载");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        FinalHttp fh = new FinalHttp();
        // A null or empty URL skips the download and shows the error toast instead.
        if (!TextUtils.isEmpty(apkUrl)) {
            // The download goes to a fixed file name, temp.apk, in the app's private cache
            // directory.
            fh.download(apkUrl, new File(getCacheDir(), "temp.apk").getAbsolutePath(), new AjaxCallBack<File>() {
                @Override
                public void onSuccess(File t) {
                    pd.dismiss();
                    // ZlqUtils must confirm that the file is signed like this app. A file that
                    // fails the check is deleted so it is not kept for installation.
                    if (t == null || !ZlqUtils.isSignedLikeThisApp(SetActivity.this, t)) {
                        if (t != null) {
                            t.delete();
                        }
                        MyToast.showToast(SetActivity.this, "出错了");
                        super.onSuccess(t);
                        return;
                    }
                    // 私有缓存目录中的安装包须对安装程序可读
                    t.setReadable(true, false);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // A file Uri with the APK MIME type lets the system package installer handle
                    // the intent.
                    intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                    startActivity(intent);
                    // This screen closes once the installer has been launched.
                    SetActivity.this.finish();
                    super.onSuccess(t);
                }

                @Override
                public void onLoading(long count, long current) {
                    // count is the total size and current is the amount received so far, and the
                    // bar's maximum is reset on every callback.
                    pd.setMax((int) count);
                    pd.setProgress((int) current);
                    super.onLoading(count, current);
                }
            });
        } else {
            MyToast.showToast(SetActivity.this, "出错了");
        }

    }

    /**
     * Reads versionName from this app's own PackageInfo. It serves both as the displayed label and
     * as the baseline for the update comparison.
     */
    public String getVersion() {
        PackageManager pm = getPackageManager();
        String versionName = "";
        try {
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the stack trace is printed and the empty default is returned.
            e.printStackTrace();
        }
        return versionName;
    }



}
