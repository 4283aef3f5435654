/*
 * Lets the user pick an alarm sound from SetAlarmActivity.mAllSounds and preview it. The list
 * shows the row at the shared Statics.currentSoundIndex as checked and updates that index on a
 * tap. Tapping a row, or pressing play while nothing is playing, calls playMusic to loop the sound
 * at that index, and pressing play during a preview stops it. On destroy the player is released,
 * the chosen index becomes Statics.CurrentSoundPath and its file name is written into
 * SetAlarmActivity.mSoundName.
 */
package com.dranenex.banlayan;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranenex.banlayan.Utils.Statics;
import com.dranenex.fontableviews.FontableTextView;

import java.io.File;

public class ChooseSoundActivity extends AppCompatActivity {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.play)
    ImageView mPlayBtn;

    MediaPlayer player;

    boolean isPlaying = false;

    /**
     * Radio button of the selected row; it is unchecked when another row is tapped, so only one
     * row shows as checked.
     */
    RadioButton currentlyCheckedRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sound);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        player = new MediaPlayer();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new SoundAdapter());
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play toggles: a running preview is stopped and the icon goes back to play,
                // otherwise the current index is played. The stopped player is replaced by the
                // next playMusic call.
                if (player.isPlaying()) {
                    player.stop();
                    isPlaying = false;
                    mPlayBtn.setImageResource(R.drawable.ic_play);
                } else {
                    playMusic();
                }
            }
        });
    }

    private class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.Holder> {

        @Override
        @NonNull
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(ChooseSoundActivity.this).inflate(R.layout.sound_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int pos) {
            // Rows are never recycled and each position has its own view type, so each row keeps
            // the radio state set here.
            holder.setIsRecyclable(false);
            if (pos == Statics.currentSoundIndex) {
                holder.mRadioBtn.setChecked(true);
                currentlyCheckedRadioButton = holder.mRadioBtn;
            }
            // Entries are file names under alarm_sounds/, the folder that playMusic prefixes; the
            // row shows the name without .mp3.
            File file = new File(SetAlarmActivity.mAllSounds.get(pos));
            holder.mSoundName.setText(file.getName().replace(".mp3",""));
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentlyCheckedRadioButton != null)
                        currentlyCheckedRadioButton.setChecked(false);
                    holder.mRadioBtn.setChecked(true);
                    // The index is stored before playMusic, because playMusic reads it to choose
                    // the asset.
                    Statics.currentSoundIndex = pos;
                    currentlyCheckedRadioButton = holder.mRadioBtn;
                    playMusic();
                }
            });
        }

        @Override
        public int getItemCount() {
            return SetAlarmActivity.mAllSounds.size();
        }


        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class Holder extends RecyclerView.ViewHolder {

            FontableTextView mSoundName;
            View mContainer;
            RadioButton mRadioBtn;

            public Holder(View itemView) {
                super(itemView);
                mContainer = itemView.findViewById(R.id.container);
                mSoundName = itemView.findViewById(R.id.sound_name);
                mRadioBtn = itemView.findViewById(R.id.radio_btn);
            }
        }
    }

    /**
     * Each preview replaces the player, which is released. Errors from stopping the old one are
     * ignored, for example stop on a player that was never prepared.
     */
    private void playMusic() {
        try {
            player.stop();
        } catch (Exception e) {
        }
        player.release();
        player = new MediaPlayer();
        mPlayBtn.setImageResource(R.drawable.ic_pause);
        try {
            // The asset path is the folder plus the selected entry. On any failure the icon
            // returns to play.
            AssetFileDescriptor afd = getAssets().openFd("alarm_sounds/" + SetAlarmActivity.mAllSounds.get(Statics.currentSoundIndex));
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.setLooping(true);
            player.start();
            isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
            mPlayBtn.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    protected void onDestroy() {
        // stop is called only while a preview is playing, and release follows in both cases.
        if (player.isPlaying()) player.stop();
        player.release();
        // The choice is saved here, so leaving by cancel or Back keeps the last tapped sound.
        // currentSoundIndex must be a valid position in mAllSounds.
        Statics.CurrentSoundPath = "alarm_sounds/" + SetAlarmActivity.mAllSounds.get(Statics.currentSoundIndex);
        SetAlarmActivity.mSoundName.setText(new File(Statics.CurrentSoundPath).getName().replace(".mp3",""));
        super.onDestroy();
    }

}
