/*
 * Plays the sound file of one recital work and shows its text. The work arrives as a Parcelable
 * extra. processLogic wires the views, takes the first URL from the work's file list and, when the
 * work's target content names an article, fetches that article to replace the shown text. Playback
 * goes through the shared AudioPlayerManager with this screen registered as its listener, so the
 * play button's label follows start, stop and finish. onDestroy unregisters the listener and stops
 * any sound.
 */
package com.renledex.xunyuan.activity.main.line.play.recite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.bean.ArticleInfo;
import com.renledex.xunyuan.bean.ProductTargetReciteInfo;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.net.ArticleController;
import com.renledex.xunyuan.manager.play.AudioInfo;
import com.renledex.xunyuan.manager.play.AudioPlayerManager;

import java.util.List;

/**
 * Plays a recital work's sound and shows the text recited (the work's article when it names one).
 */
public class PlayReciteActivity extends BaseActivity implements AudioPlayerManager.AudioPlayerListener {
    /**
     * Extra key written by startActivity and read back in processLogic.
     */
    private static final String PARAM_INFO = "PARAM_INFO";
    private ProductUserInfo mProductUserInfo;
    private TextView mTextViewPlay;
    private TextView mTextViewContent;
    /**
     * First file URL of the work, or null when there is none, in which case play does nothing.
     */
    private String mUrl;

    public static void startActivity(Activity activity, ProductUserInfo info) {
        Intent intent = new Intent(activity, PlayReciteActivity.class);
        intent.putExtra(PARAM_INFO, info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_recite);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mProductUserInfo = getIntent().getParcelableExtra(PARAM_INFO);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mTextViewPlay = findViewById(R.id.tv_play);
        mTextViewPlay.setOnClickListener(this);
        mTextViewContent = findViewById(R.id.tv_content);
        // Without a work, only the click handlers are set; nothing is shown or played.
        if (mProductUserInfo == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(mProductUserInfo.getProductContentText());
        ((TextView) findViewById(R.id.tv_user_name)).setText(mProductUserInfo.getProductUserName());
        mTextViewContent.setText(mProductUserInfo.getProductContentText());
        List<String> urls = JSON.parseArray(mProductUserInfo.getProductFileUrl(), String.class);
        // productFileUrl holds a JSON array of strings; for ["a.mp3","b.mp3"], only "a.mp3" is
        // played.
        mUrl = urls == null || urls.isEmpty() ? null : urls.get(0);
        // An empty target is not parsed; otherwise it is read as a recite target to look for an
        // article.
        ProductTargetReciteInfo target = TextUtils.isEmpty(mProductUserInfo.getProductTargetContent()) ? null
                : JsonParserManager.parserByGson(mProductUserInfo.getProductTargetContent(), ProductTargetReciteInfo.class);
        if (target != null && target.getArticleInfo() != null) {
            ArticleController.getInstance().excuteGetArticleById(target.getArticleInfo().articleId, new ArticleController.ArticleInfoListener() {
                @Override
                public void onGetArticleInfoSuccess(ArticleInfo articleInfo) {
                    // Replaces the work's own text only on success; on error, the text set above
                    // stays.
                    mTextViewContent.setText(articleInfo.getArticleTitle() + "\n" + articleInfo.getArticleAuthor() + "\n\n" + articleInfo.articleContent);
                }

                @Override
                public void onGetArticleInfoError(String errorMsg) {
                }
            });
        }
        // Playback starts straight away and does not wait for the article.
        play();
    }

    private void play() {
        if (mUrl == null) {
            return;
        }
        AudioInfo info = new AudioInfo();
        info.setFilePath(mUrl);
        // The listener is registered before start so onPlayStart reaches this screen.
        AudioPlayerManager.getInstance().setAudioPlayerListener(this);
        AudioPlayerManager.getInstance().start(info);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_play) {
            // The button toggles: it stops a sound that is playing, and otherwise starts again
            // from the stored URL.
            if (AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().stop();
            } else {
                play();
            }
        }
    }

    @Override
    public void onPlayStart() {
        mTextViewPlay.setText("停止");
    }

    @Override
    public void onPlayStop() {
        mTextViewPlay.setText("播放");
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayFinish() {
        mTextViewPlay.setText("播放");
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared so this screen stops getting player events, then any sound still
        // playing is stopped.
        AudioPlayerManager.getInstance().setAudioPlayerListener(null);
        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().stop();
        }
        super.onDestroy();
    }
}
