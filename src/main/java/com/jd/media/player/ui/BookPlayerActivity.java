package com.jd.media.player.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jd.media.player.R;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.event.CatalogEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The audio book player (route /mediaplayer/BookPlayerActivity). It hands its extras (the book's
 * bookServerIdTag, name, cover, mark ...) to BookPlayerService, which loads the chapter list and
 * plays, and binds to it to show the chapters, the one playing and its position, with play/pause,
 * previous, next and seeking. A chapter picked in the list plays from its mark. Below them: skipping
 * back and forward, the playback speed (a tap moves on to the next speed) and the sleep timer (a tap
 * offers its modes).
 */
public class BookPlayerActivity extends BaseActivity {
    private static final long PROGRESS_INTERVAL = 500;
    private static final int SKIP_SECONDS = 15;
    private static final float[] SPEEDS = {0.75f, 1f, 1.25f, 1.5f, 2f};

    private BookPlayerService service;
    private TextView chapterView;
    private TextView timeView;
    private SeekBar seekBar;
    private Button playButton;
    private TextView speedView;
    private TextView timerView;
    private ListView chapterList;
    private ArrayAdapter<String> adapter;
    private final List<AudioChapterInfo> shownChapters = new ArrayList<>();
    private boolean seeking;
    private boolean bound;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((BookPlayerService.LocalBinder) binder).getService();
            refresh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_player);
        TextView titleView = findViewById(R.id.book_player_title);
        chapterView = findViewById(R.id.book_player_chapter);
        timeView = findViewById(R.id.book_player_time);
        seekBar = findViewById(R.id.book_player_seek);
        playButton = findViewById(R.id.book_player_play);
        chapterList = findViewById(R.id.book_player_chapters);
        speedView = findViewById(R.id.book_player_speed);
        timerView = findViewById(R.id.book_player_timer);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        chapterList.setAdapter(adapter);
        titleView.setText(getIntent().getStringExtra("bookNameTag"));

        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (service != null && position < shownChapters.size()) {
                    service.getBookManager().playChapterById(shownChapters.get(position).getChapterId());
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service == null) {
                    return;
                }
                if (service.isPlaying()) {
                    service.pause();
                } else {
                    service.play();
                }
                refresh();
            }
        });
        findViewById(R.id.book_player_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.skipToPrevious();
                }
            }
        });
        findViewById(R.id.book_player_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.skipToNext();
                }
            }
        });
        TextView backView = findViewById(R.id.book_player_back);
        backView.setText(getString(R.string.book_player_back, SKIP_SECONDS));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.seekByOffset(-SKIP_SECONDS);
                }
            }
        });
        TextView forwardView = findViewById(R.id.book_player_forward);
        forwardView.setText(getString(R.string.book_player_forward, SKIP_SECONDS));
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.seekByOffset(SKIP_SECONDS);
                }
            }
        });
        speedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service == null) {
                    return;
                }
                int next = 0;
                for (int i = 0; i < SPEEDS.length; i++) {
                    if (SPEEDS[i] <= service.getPlaybackSpeed()) {
                        next = (i + 1) % SPEEDS.length;
                    }
                }
                service.setPlaybackSpeed(SPEEDS[next]);
                refreshProgress();
            }
        });
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service == null) {
                    return;
                }
                new AlertDialog.Builder(BookPlayerActivity.this).setSingleChoiceItems(R.array.book_player_timer_modes,
                        service.getSleepTimerMode(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int mode) {
                                dialog.dismiss();
                                if (service != null) {
                                    service.setSleepTimer(mode);
                                    refreshProgress();
                                }
                            }
                        }).show();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    timeView.setText(formatTime(progress, bar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (service != null) {
                    service.seekTo(bar.getProgress());
                }
            }
        });

        Intent intent = new Intent(this, BookPlayerService.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startService(intent);
        bound = bindService(new Intent(this, BookPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(progressTicker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(progressTicker);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressTicker);
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    /** The catalogue was loaded, bought, changed or failed: show it again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CatalogEvent event) {
        refresh();
    }

    private void refresh() {
        if (service == null) {
            return;
        }
        List<AudioChapterInfo> chapters = service.getBookManager().getChapters();
        shownChapters.clear();
        adapter.clear();
        if (chapters != null) {
            for (AudioChapterInfo chapter : chapters) {
                shownChapters.add(chapter);
                adapter.add(chapter.getChapterName());
            }
        }
        AudioChapterInfo current = service.getCurrentChapter();
        chapterView.setText(current == null ? "" : current.getChapterName());
        int index = current == null ? -1 : indexOf(current.getChapterId());
        if (index >= 0) {
            chapterList.setItemChecked(index, true);
        } else {
            chapterList.clearChoices();
        }
        playButton.setText(service.isPlaying() ? R.string.book_player_pause : R.string.book_player_play);
        refreshProgress();
    }

    private int indexOf(String chapterId) {
        for (int i = 0; i < shownChapters.size(); i++) {
            if (shownChapters.get(i).getChapterId().equals(chapterId)) {
                return i;
            }
        }
        return -1;
    }

    private void refreshProgress() {
        if (service == null || seeking) {
            return;
        }
        long duration = Math.max(0, service.getDuration());
        long position = Math.max(0, Math.min(service.getCurrentPosition(), duration));
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        timeView.setText(formatTime(position, duration));
        playButton.setText(service.isPlaying() ? R.string.book_player_pause : R.string.book_player_play);
        speedView.setText(getString(R.string.book_player_speed, String.valueOf(service.getPlaybackSpeed())));
        String mode = getResources().getStringArray(R.array.book_player_timer_modes)[service.getSleepTimerMode()];
        long left = service.getSleepTimerEndTime() - System.currentTimeMillis();
        timerView.setText(getString(R.string.book_player_timer, left > 0
                ? String.format(Locale.ROOT, "%s %d:%02d", mode, left / 60000, left / 1000 % 60) : mode));
    }

    /** "m:ss / m:ss" of the position and length in milliseconds. */
    private static String formatTime(long position, long duration) {
        return String.format(Locale.ROOT, "%d:%02d / %d:%02d",
                position / 60000, position / 1000 % 60, duration / 60000, duration / 1000 % 60);
    }
}
