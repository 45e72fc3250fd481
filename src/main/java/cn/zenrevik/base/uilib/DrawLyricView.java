/*
 * Draws synchronized lyrics for the current track and scrolls the playing line to the vertical
 * middle. For lyrics that are not LRC, it shows progress within the current line by clipping one
 * line into two colors. A vertical drag scrubs through the lyrics and seeks the player when the
 * finger is lifted. A timer and the play-control queue event both call refreshLyric, which decides
 * whether to invalidate, and onDraw then reads the lyric service and player position again to lay
 * out the lines. Drawing and touch handling share the drag state (dragging, dragStartLine,
 * dragDelta, seekPosition, scrollTargetY) and the scroll state (currentLine, scrollOffset);
 * loadLyric must run before refreshLyric does anything, and release undoes init's registrations.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.lyric.LyricsData;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsPosition;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsSearchStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.service.PlayProxy;
import player.listener.EmptyPlayDelegateListener;
import events.EventKeys;
import app.manager.ManagerRegistry;
import app.manager.ServiceHub;
import event.EventBus;
import event.EventType;
import listener.LyricDownloadListener;
import skin.SkinManager;

import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own touch listener, as the timer's listener and as the lyric download listener; a
 * caller's touch listener is kept aside and fed the same events.
 */
public class DrawLyricView extends View implements View.OnTouchListener, KwTimer.TimerListener, LyricDownloadListener {
    private boolean active = false;
    private float curLyricTextSize;
    private int currentColor = SkinManager.getInstance().getSkinColor(R.color.current_lyric);
    /**
     * Index of the line the scroll layout is anchored to; -1 means no line is current yet, and the
     * first onDraw that finds a line replaces it.
     */
    private int currentLine = -1;
    /**
     * Finger travel in pixels since the drag threshold was crossed; positive when moving down,
     * which scrolls back toward earlier lines.
     */
    private float dragDelta;
    private int dragStartLine;
    private int dragStartPos;
    /**
     * Pixel distance between baselines and also the full scroll step; set once in init and used as
     * a divisor in handleMove.
     */
    private int lineHeight;
    private OnLyricClickListener clickListener;
    /**
     * Listener passed to setOnTouchListener; it is stored here instead of registered, so this view
     * keeps receiving touches first.
     */
    private OnTouchListener externalTouchListener = null;
    /**
     * Line index last seen by refreshLyric or drawn by onDraw, compared to decide whether a redraw
     * is needed.
     */
    private int lastLineIndex;
    private int normalColor = SkinManager.getInstance().getSkinColor(R.color.lyric);
    private float lyricTextSize;
    private EmptyPlayDelegateListener musicListener = new EmptyPlayDelegateListener() {
        @Override
        public void onMusicQueued(Music music) {
            DrawLyricView.this.refreshLyric();
        }
    };
    private Paint lyricPaint;
    private KwTimer searchTask;
    private boolean dragging = false;
    /**
     * A value of 1 centers the text and any other value left-aligns it; it is only read in init,
     * so it must be set before init runs.
     */
    private int mode = 0;
    /**
     * Progress of the slide to a new line, from 0 up to lineHeight; a value equal to lineHeight
     * means the animation has settled.
     */
    private int scrollOffset;
    /**
     * Position chosen by the drag; drawTimeLabel shows it and onTouch passes it to seek on
     * release.
     */
    private int seekPosition;
    private float touchStartY;
    private Paint timePaint;
    private int timeColor = SkinManager.getInstance().getSkinColor(R.color.current_lyric);
    int baseY;
    /**
     * True draws the current line whole; false draws it in two clipped colors to show progress
     * inside the line.
     */
    boolean lrcMode = false;
    boolean lowMemory = false;
    LyricsSearchStatus searchStatus = LyricsSearchStatus.INITIALIZATION;
    /**
     * Top of the first line when the drag began, or -1 when no drag is pending; onDraw uses the -1
     * check to skip the line-change slide right after a drag.
     */
    private float scrollTargetY = -1;
    LyricsPosition lyricResult = new LyricsPosition();
    private Rect lineRect = new Rect();
    Rect clipRect = new Rect();
    /**
     * Last in-line progress value, read from lyricResult.endIndex and treated by onDraw as a
     * percentage of the line width.
     */
    int progress = 0;
    /**
     * Set when onTouch has already passed the event to externalTouchListener, so the finally block
     * does not pass it twice.
     */
    private boolean listenerCalled = false;

    public DrawLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawLyricView);
        if(typedArray != null) {
            for(int i = 0; i < typedArray.getIndexCount(); ++i) {
                int attr = typedArray.getIndex(i);
                // Only the attribute at styleable index 0 is read; it sets mode before init picks
                // the text alignment.
                if(attr == 0) {
                    this.setMode(typedArray.getInt(attr, 0));
                    break;
                }
            }

            typedArray.recycle();
        }

        this.init();
    }

    /**
     * Turns vertical finger movement into seekPosition and returns whether the move was consumed.
     * Each whole line dragged selects a neighboring line. The leftover pixels interpolate between
     * that line's start time and the next line's start, or the track duration after the last line.
     */
    private boolean handleMove(float ypos) {
        if(!this.dragging) {
            // Movement under 6 pixels before a drag begins is ignored, so a tap is not taken as a
            // scrub.
            if(Math.abs(ypos - this.touchStartY) < 6.0F) {
                return false;
            }

            // Resetting touchStartY here makes dragDelta start from 0 at the threshold instead of
            // jumping 6 pixels. The current layout is frozen into scrollTargetY so the lines
            // follow the finger from where they were.
            this.touchStartY = ypos;
            this.scrollTargetY = (float)(-this.currentLine * this.lineHeight - this.scrollOffset + this.baseY);
            this.dragStartLine = this.currentLine;
            this.dragStartPos = ServiceHub.getPlayerEvents().getCurrentPos();
            this.dragging = true;
        }

        this.dragDelta = ypos - this.touchStartY;
        // Integer division truncates toward zero, so -130 with lineHeight 100 gives -1 whole line
        // and -30 left over; ratio below drops the sign of the remainder.
        int indexBottom = (int)this.dragDelta / this.lineHeight;
        int absDestY = (int)this.dragDelta % this.lineHeight;
        LyricsData lyrics = ManagerRegistry.getLyricService().getLyricsData();
        if(lyrics == null) {
            return false;
        } else {
            lyrics.seekTo(ServiceHub.getPlayerEvents().getCurrentPos() + PlayController.getInstance().getLyricOffset(), this.lyricResult);
            List times = lyrics.getTimes();
            // Dragging down (positive delta) moves to earlier lines, so the target line is the
            // start line minus the lines dragged; past either end the seek clamps to 0 or to the
            // track duration.
            int indexTop = this.dragStartLine - indexBottom;
            if(indexTop < 0) {
                this.seekPosition = 0;
                this.invalidate();
                return true;
            } else if(indexTop > times.size() - 1) {
                this.seekPosition = ServiceHub.getPlayerEvents().getDuration();
                this.invalidate();
                return true;
            } else {
                // ratio is the fraction of a line covered by the leftover pixels, ranging from 0
                // to just under 1.
                double ratio = Math.abs((double)((float)absDestY * 1.0F) / (double)this.lineHeight);
                int tempPos;
                if(this.dragDelta > 0.0F) {
                    if(this.dragStartLine < 0) {
                        this.seekPosition = 0;
                    } else if(indexBottom == 0) {
                        // Within the first line of downward travel, the position moves from where
                        // playback was back toward the start of the starting line.
                        this.seekPosition = this.dragStartPos - (int)(ratio * (double)(this.dragStartPos - ((Integer)times.get(this.dragStartLine)).intValue()));
                    } else {
                        if(indexTop >= times.size() - 1) {
                            tempPos = ServiceHub.getPlayerEvents().getDuration();
                        } else {
                            tempPos = ((Integer)times.get(indexTop + 1)).intValue();
                        }

                        this.seekPosition = (int)((double)tempPos - (double)(tempPos - ((Integer)times.get(indexTop)).intValue()) * ratio);
                    }
                } else if(this.dragStartLine >= times.size() - 1) {
                    PlayControl playControl = ServiceHub.getPlayerEvents();
                    if(playControl != null) {
                        if(indexBottom == 0) {
                            this.seekPosition = this.dragStartPos + (int)(ratio * (double)(playControl.getDuration() - this.dragStartPos));
                        } else {
                            this.seekPosition = playControl.getDuration();
                        }
                    }
                } else {
                    if(indexBottom == 0) {
                        // Within the first line of upward travel, the position moves from where
                        // playback was toward the next line's start.
                        this.seekPosition = this.dragStartPos + (int)(ratio * (double)(((Integer)times.get(this.dragStartLine + 1)).intValue() - this.dragStartPos));
                    }

                    if(indexTop == times.size() - 1) {
                        tempPos = ServiceHub.getPlayerEvents().getDuration();
                    } else {
                        tempPos = ((Integer)times.get(indexTop + 1)).intValue();
                    }

                    if(indexBottom != 0) {
                        this.seekPosition = (int)((ratio * (double)(tempPos - ((Integer)times.get(indexTop)).intValue())) + (double)((Integer)times.get(indexTop)).intValue());
                    }
                }

                this.invalidate();
                return true;
            }
        }
    }

    /**
     * Draws only while dragging: a faint guide line half a line below the current line's baseline,
     * and the seek time as minutes and seconds at both ends, 5 pixels above it. For example,
     * seekPosition 125400 gives 125 whole seconds, shown as 02:05.
     */
    private void drawTimeLabel(Canvas canvas) {
        if(this.dragging) {
            int width = super.getWidth();
            this.timePaint.setTextAlign(Paint.Align.LEFT);
            int basey = this.baseY - this.lineHeight / 2;
            int offset = 0;
            this.timePaint.setAlpha(150);
            canvas.drawLine((float)offset, (float)basey, (float)(width - offset), (float)basey, this.timePaint);
            int positionSec = this.seekPosition / 1000;
            int seconds = positionSec % 60;
            int minutes = positionSec / 60;
            this.timePaint.setAlpha(255);
            String time = StringUtils.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)});
            offset = 0;
            canvas.drawText(time, (float)offset, (float)(basey - 5), this.timePaint);
            // The same text is drawn a second time, right-aligned against the right edge.
            this.timePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(StringUtils.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}), (float)(width - offset), (float)(basey - 5), this.timePaint);
        }

    }

    /**
     * Registers for lyric and play-control events, builds both paints and text sizes, and makes
     * this view its own touch handler before loading the current lyrics.
     */
    private void init() {
        EventBus.getInstance().attach(EventKeys.LYRICS, this);
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, this.musicListener);
        this.searchTask = new KwTimer(this);
        this.lyricPaint = new Paint();
        this.lyricPaint.setAntiAlias(true);
        this.lyricPaint.setColor(this.normalColor);
        this.lyricPaint.setStrokeWidth(1.0F);
        // Reads mode, so the constructor's setMode call has to come first.
        if(this.getMode() != 1) {
            this.lyricPaint.setTextAlign(Paint.Align.LEFT);
        } else {
            this.lyricPaint.setTextAlign(Paint.Align.CENTER);
        }

        // Line spacing is twice the configured line dimension, falling back to twice the
        // current-line text size when that resolves to zero or less.
        this.lineHeight = this.getResources().getDimensionPixelOffset(R.dimen.lyric_line_high) * 2;
        if(this.lineHeight <= 0) {
            this.lineHeight = this.getResources().getDimensionPixelOffset(R.dimen.cur_lyric_textSize) * 2;
        }

        // Starting at lineHeight means no slide animation is pending.
        this.scrollOffset = this.lineHeight;
        this.lyricTextSize = this.getResources().getDimension(R.dimen.lyric_textSize);
        this.curLyricTextSize = this.getResources().getDimension(R.dimen.cur_lyric_textSize);
        this.lyricPaint.setTextSize(this.lyricTextSize);
        this.timePaint = new Paint();
        this.timePaint.setAntiAlias(true);
        this.timePaint.setColor(this.timeColor);
        this.timePaint.setStrokeWidth(1.0F);
        this.timePaint.setTextAlign(Paint.Align.LEFT);
        float size = DimensionUtils.getDimension2(getContext(),R.dimen.x30);
        if(size > 0f) {
            this.timePaint.setTextSize(size);
        }else{
            this.timePaint.setTextSize(DensityUtils.spToPx(10));
        }

        // super is called because the overridden setOnTouchListener only stores the caller's
        // listener.
        super.setOnTouchListener(this);
        this.searchStatus = ManagerRegistry.getLyricService().getSearchStatus();
        this.loadLyric();
    }

    /**
     * On a successful download, picks whole-line or progress drawing from the lyric type. In
     * low-memory mode lrcMode stays forced on and the update is ignored.
     */
    @Override
    public void onLyricDownloadStatus(DownloadStatus status, LyricsData old, LyricsData lyrics, boolean nextSearch) {
        if(!this.lowMemory) {
            if(status == DownloadStatus.SUCCESS && lyrics != null) {
                this.lrcMode = lyrics.getType() == LyricsType.LRC;
                this.invalidate();
            }

        }
    }

    @Override
    public void onLyricDownloadFailed(DownloadStatus status, String reason) {
    }

    /**
     * Called on each timer tick and when a track is queued. It compares cached state with the
     * lyric service and invalidates only when the picture would change. It does nothing until
     * loadLyric sets active, and nothing while dragging, since handleMove already invalidates.
     */
    public void refreshLyric() {
        if(this.active) {
            LyricsData lyricData = ManagerRegistry.getLyricService().getLyricsData();
            if(lyricData != null && lyricData.getType() == LyricsType.TXT) {
                this.invalidate();
            } else {
                if(!this.dragging) {
                    // A changed search status only updates the cached copy and redraws; the line
                    // check runs on the next call.
                    if(this.searchStatus == ManagerRegistry.getLyricService().getSearchStatus()) {
                        if(this.searchStatus == LyricsSearchStatus.SUCCESS) {
                            if(lyricData == null) {
                                return;
                            }

                            // Lyric time is the player position plus the lyric offset. When seekTo
                            // reports false, the view still redraws but the change checks are
                            // skipped.
                            if(!lyricData.seekTo(ServiceHub.getPlayerEvents().getCurrentPos() + PlayController.getInstance().getLyricOffset(), this.lyricResult)) {
                                this.invalidate();
                                return;
                            }

                            // Redraws when the line changes, while the slide is still below
                            // lineHeight (so each tick advances it), or, for lyrics that are not
                            // LRC, when the in-line progress moves.
                            if(this.lyricResult.startIndex != this.lastLineIndex || this.scrollOffset != this.lineHeight || !this.lrcMode && this.lyricResult.endIndex != this.progress) {
                                this.progress = this.lyricResult.endIndex;
                                this.lastLineIndex = this.lyricResult.startIndex;
                                this.invalidate();
                            }
                        }
                    } else {
                        this.searchStatus = ManagerRegistry.getLyricService().getSearchStatus();
                        this.invalidate();
                    }
                }

            }
        }
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Undoes the registrations made in init; with the timer set to null, a later loadLyric no
     * longer starts ticking.
     */
    public void release() {
        EventBus.getInstance().detach(EventKeys.LYRICS, this);
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, this.musicListener);
        if(this.searchTask != null) {
            this.searchTask.stop();
        }
        this.searchTask = null;
    }

    /**
     * Marks the view active, starts the refresh timer and anchors the layout on the line for the
     * current position, without a slide animation.
     */
    public void loadLyric() {
        this.active = true;
        if(this.searchTask != null) {
            this.searchTask.start(50);
        }
        // Low-memory devices draw whole lines without per-word progress
        if(DeviceUtils.totalMemory < 450l * 1024l) {
            this.lowMemory = true;
            this.lrcMode = true;
        }

        LyricsData lyricData = ManagerRegistry.getLyricService().getLyricsData();
        // lrcMode follows the lyric type only when low-memory mode has not forced it.
        if(lyricData != null && lyricData.seekTo(ServiceHub.getPlayerEvents().getCurrentPos() + PlayController.getInstance().getLyricOffset(), this.lyricResult)) {
            this.currentLine = this.lyricResult.startIndex;
            this.scrollOffset = this.lineHeight;
            if(!this.lowMemory) {
                this.lrcMode = lyricData.getType() == LyricsType.LRC;
            }
        }

        this.invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shows a placeholder text for the searching, idle, failed or cancelled states, and only the
     * first line for TXT lyrics. Otherwise it draws a scrolling list whose current line has its
     * baseline at the vertical middle, advancing the line-change slide by 4 pixels per frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = 0;
        int width = super.getWidth();
        int height = super.getHeight();
        int h = (height + 0) / 2;
        // baseY is one line below the middle, so a line drawn at baseY - lineHeight has its
        // baseline exactly at the middle.
        this.baseY = h + 0 + this.lineHeight;
        this.lyricPaint.setColor(this.normalColor);
        this.lyricPaint.setAlpha(255);
        this.timePaint.setColor(this.timeColor);
        LyricsSearchStatus status = ManagerRegistry.getLyricService().getSearchStatus();
        // With no current track, the idle placeholder is shown whatever the search status.
        if(ServiceHub.getPlayerEvents().getCurrentMusic() == null) {
            status = LyricsSearchStatus.INITIALIZATION;
        }

        Paint.Align align = this.lyricPaint.getTextAlign();
        if(Paint.Align.CENTER == align) {
            // Center-aligned text is drawn at the horizontal middle; left-aligned text is drawn at
            // 0.
            i = width / 2;
        }

        int xOffset = i;
        if(status == LyricsSearchStatus.SEARCHING) {
            canvas.drawText("正在搜索歌词...", (float)xOffset, (float)((double)this.baseY - (double)this.lyricPaint.getTextSize()), this.lyricPaint);
        } else if(status == LyricsSearchStatus.INITIALIZATION || status == LyricsSearchStatus.FAIL || status == LyricsSearchStatus.CANCEL) {
            canvas.drawText(this.getResources().getString(R.string.play_slogan), (float)xOffset, (float)((double)this.baseY - (double)this.lyricPaint.getTextSize()), this.lyricPaint);
        } else {
            LyricsData lyricData = ManagerRegistry.getLyricService().getLyricsData();
            if(lyricData == null) {
                // Nothing is drawn when the status says lyrics exist but the service has none.
                return;
            }

            List lines = lyricData.getLines();
            if(lines != null && !lines.isEmpty()) {
                // TXT lyrics whose first line is null or empty fall through to the placeholder at
                // the end.
                if(lyricData.getType() != LyricsType.TXT || !lines.isEmpty() && lines.get(0) != null && ((String)lines.get(0)).length() != 0) {
                    String line;
                    if(lyricData.getType() == LyricsType.TXT) {
                        if(!lines.isEmpty() && lines.get(0) != null && ((String)lines.get(0)).length() != 0) {
                            line = (String)lines.get(0);
                            canvas.drawText(line, (float)xOffset, (float)((double)this.baseY - (double)this.lyricPaint.getTextSize()), this.lyricPaint);
                        } else {
                            canvas.drawText(this.getResources().getString(R.string.play_slogan), (float)xOffset, (float)((double)this.baseY - (double)this.lyricPaint.getTextSize()), this.lyricPaint);
                        }

                    } else {
                        int curLine = -1;
                        if(this.dragging) {
                            // During a drag the lines are placed from the frozen scrollTargetY
                            // plus the finger travel, and the highlighted line is the one at
                            // seekPosition rather than at playback.
                            this.lineRect.set(0, (int)(this.scrollTargetY + this.dragDelta), width, (int)(this.scrollTargetY + this.dragDelta + (float)this.lineHeight));
                            lyricData.seekTo(this.seekPosition, this.lyricResult);
                            curLine = this.lyricResult.startIndex;
                        } else {
                            lyricData.seekTo(ServiceHub.getPlayerEvents().getCurrentPos() + PlayController.getInstance().getLyricOffset(), this.lyricResult);
                            curLine = this.lyricResult.startIndex;
                            if(curLine != this.currentLine) {
                                this.currentLine = curLine;
                                // A new line restarts the slide from 0, except on the first frame
                                // after a drag, when scrollTargetY is still set and the lines are
                                // already in place.
                                if(this.scrollTargetY == -1.0F) {
                                    this.scrollOffset = 0;
                                }
                            }

                            // With no current line, the slide settles immediately.
                            if(curLine == -1) {
                                this.scrollOffset = this.lineHeight;
                            }

                            if(this.scrollTargetY != -1.0F) {
                                this.scrollTargetY = -1.0F;
                            }

                            // Example: with lineHeight 60 the slide settles after 15 frames of 4
                            // pixels; refreshLyric keeps invalidating until scrollOffset equals
                            // lineHeight.
                            if(this.scrollOffset < this.lineHeight) {
                                this.scrollOffset += 4;
                            } else {
                                this.scrollOffset = this.lineHeight;
                            }

                            int firstLineTop = -this.currentLine * this.lineHeight - this.scrollOffset + this.baseY;
                            this.lineRect.set(0, firstLineTop, width, this.lineHeight + firstLineTop);
                        }

                        i = -1;
                        Iterator iter = lines.iterator();

                        while(iter.hasNext()) {
                            line = (String)iter.next();
                            ++i;
                            // Each line's text baseline is lineRect.top. Lines fully above the
                            // view are skipped by moving the rect down one step, and the loop
                            // stops once a line's top is more than a line below the bottom edge.
                            if(this.lineRect.bottom < 0) {
                                this.lineRect.offset(0, this.lineHeight);
                            } else {
                                if(this.lineRect.top - this.lineHeight > height) {
                                    break;
                                }

                                this.lastLineIndex = curLine;
                                int dstRectRight = this.lineRect.left;
                                if(align == Paint.Align.CENTER) {
                                    dstRectRight = (dstRectRight + this.lineRect.right) / 2;
                                }

                                if(i == curLine) {
                                    this.lyricPaint.setColor(this.currentColor);
                                    this.lyricPaint.setTextSize(this.curLyricTextSize);
                                    if(this.lrcMode) {
                                        canvas.drawText(line, (float)dstRectRight, (float)this.lineRect.top, this.lyricPaint);
                                    } else {
                                        int percent;
                                        // endIndex is used as a percentage of the text width. For
                                        // text width 200 and value 40, clipPos lies 80 pixels into
                                        // the text; centered in a 600-wide view, the text starts
                                        // at 200 and clipPos is 280.
                                        this.progress = percent = lyricResult.endIndex;
                                        canvas.save();
                                        this.lyricPaint.getTextBounds(line, 0, line.length(), this.clipRect);
                                        int w = this.clipRect.width();
                                        int end = w * percent / 100;
                                        int clipPos = this.lineRect.left + end;
                                        if(align == Paint.Align.CENTER) {
                                            int left = w * percent / 100;
                                            int startX = (this.lineRect.right + this.lineRect.left - w) / 2;
                                            clipPos = startX + left;
                                        }

                                        // The left part is drawn in currentColor and the rest in
                                        // normalColor, each clipped to one side of clipPos. The
                                        // clip band reaches one line above and below the baseline
                                        // so glyphs are not cut vertically.
                                        this.clipRect.set(this.lineRect.left, this.lineRect.top - this.lineHeight, clipPos, this.lineRect.top + this.lineHeight);
                                        canvas.clipRect(this.clipRect);
                                        canvas.drawText(line, (float)dstRectRight, (float)this.lineRect.top, this.lyricPaint);
                                        canvas.restore();
                                        this.lyricPaint.setColor(this.normalColor);
                                        canvas.save();
                                        this.clipRect.set(clipPos, this.lineRect.top - this.lineHeight, this.lineRect.right, this.lineRect.top + this.lineHeight);
                                        canvas.clipRect(this.clipRect);
                                        canvas.drawText(line, (float)dstRectRight, (float)this.lineRect.top, this.lyricPaint);
                                        canvas.restore();
                                    }
                                } else {
                                    this.lyricPaint.setColor(this.normalColor);
                                    this.lyricPaint.setTextSize(this.lyricTextSize);
                                    canvas.drawText(line, (float)dstRectRight, (float)this.lineRect.top, this.lyricPaint);
                                }

                                this.lineRect.offset(0, this.lineHeight);
                            }
                        }

                        this.drawTimeLabel(canvas);
                    }
                } else {
                    canvas.drawText(this.getResources().getString(R.string.play_slogan), (float)xOffset, (float)((double)this.baseY - (double)this.lyricPaint.getTextSize()), this.lyricPaint);
                }

            } else {
                canvas.drawText(this.getResources().getString(R.string.play_slogan), (float)xOffset, (float)((double)this.baseY - (double)this.lyricPaint.getTextSize()), this.lyricPaint);
            }
        }
    }

    /**
     * Handles press, move and release itself when lyric lines exist, starting a scrub on move and
     * seeking on release. A stored external listener receives every event, but its result is
     * returned only when there is no lyric data.
     */
    @Override
    public boolean onTouch(View view, MotionEvent evn) {
        this.listenerCalled = false;

        boolean handled;
        try {
            LyricsData lyricData = ManagerRegistry.getLyricService().getLyricsData();
            if(lyricData == null) {
                if(this.externalTouchListener != null) {
                    this.listenerCalled = true;
                    handled = this.externalTouchListener.onTouch(view, evn);
                    return handled;
                }

                handled = false;
                return false;
            }

            List lines = lyricData.getLines();
            if(lines != null && !lines.isEmpty()) {
                // Action 0 is a press: the start point is recorded and true is returned so that
                // later moves arrive here.
                if(evn.getAction() == 0) {
                    if(!this.dragging) {
                        this.touchStartY = evn.getY();
                    }

                    handled = true;
                    return handled;
                }

                // Action 2 is a move; scrubbing is allowed only when the cached search status is
                // SUCCESS.
                if(evn.getAction() == 2) {
                    handled = false;
                    if(this.searchStatus != LyricsSearchStatus.SUCCESS) {
                        return handled;
                    }

                    handled = this.handleMove(evn.getY());
                    return handled;
                }

                if(evn.getAction() != 1) {
                    handled = false;
                    return handled;
                }

                // A release without a drag counts as a click and returns false.
                if(!this.dragging) {
                    if(this.clickListener != null) {
                        this.clickListener.onClick(this);
                    }

                    return false;
                }

                this.dragging = false;
                // The drag ends in any case, but the player only seeks while playing; otherwise
                // the next frame lays the lines out from the playback position again.
                if(ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING) {
                    ServiceHub.getPlayerEvents().seek(this.seekPosition);
                }

                this.invalidate();
                handled = true;
                return handled;
            }

            handled = false;
        } finally {
            // Pass the event on to the external listener unless it has already received it
            if(this.externalTouchListener != null && !this.listenerCalled) {
                this.externalTouchListener.onTouch(this, evn);
            }
        }

        return handled;
    }

    /**
     * Night mode uses the white color set and day mode the black one; the paints pick up the new
     * colors at the start of the next onDraw.
     */
    public void applyTheme(boolean isNight) {
        this.normalColor = SkinManager.getInstance().getSkinColor(isNight?R.color.white_40:R.color.black_40);
        this.currentColor = SkinManager.getInstance().getSkinColor(isNight?R.color.white_default:R.color.black_default);
        this.timeColor = SkinManager.getInstance().getSkinColor(isNight?R.color.white_default:R.color.black_default);
        this.invalidate();
    }

    /**
     * Each tick of the timer started in loadLyric drives refreshLyric, and through it the slide
     * animation.
     */
    @Override
    public void onTimerTick(KwTimer timer) {
        this.refreshLyric();
    }

    /**
     * Stores the listener instead of registering it, so onTouch keeps running and forwards events
     * to it.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.externalTouchListener = l;
    }

    /**
     * Notified by onTouch when the finger is lifted without having dragged.
     */
    public interface OnLyricClickListener {
        void onClick(View view);
    }
}
