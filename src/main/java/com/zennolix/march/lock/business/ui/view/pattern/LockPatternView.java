package com.zennolix.march.lock.business.ui.view.pattern;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.zennolix.march.lock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 3x3 pattern pad. A finger going over a dot adds it; passing straight over a dot between two
 * chosen ones adds that dot too. Lifting the finger completes the pattern.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface LockPatternListener {
        void onPatternStart();

        void onPatternProgress(List<PatternCell> pattern);

        void onPatternComplete(List<PatternCell> pattern);

        void onPatternReset();
    }

    /**
     * One dot of the pad, shared instances per row and column.
     */
    public static final class PatternCell {
        private static final PatternCell[][] CELLS = new PatternCell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new PatternCell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static PatternCell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    private final List<PatternCell> pattern = new ArrayList<>(9);
    private final boolean[][] selected = new boolean[3][3];
    private LockPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled = true;
    private boolean invisiblePatterns;
    private boolean inProgress;
    private float touchX = -1;
    private float touchY = -1;

    private int dotColor;
    private int lineColor;
    private int wrongColor;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param lightStyle light dots and lines, for a dark or skinned background
     */
    public LockPatternView(Context context, boolean lightStyle) {
        super(context);
        dotColor = lightStyle ? Color.WHITE : Color.DKGRAY;
        lineColor = lightStyle ? Color.WHITE : Color.parseColor("#1E88E5");
        wrongColor = Color.parseColor("#E53935");
        initPaints();
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
        dotColor = a.getColor(R.styleable.LockPatternView_lpv_dotColor, Color.DKGRAY);
        lineColor = a.getColor(R.styleable.LockPatternView_lpv_lineColor, Color.parseColor("#1E88E5"));
        wrongColor = a.getColor(R.styleable.LockPatternView_lpv_wrongColor, Color.parseColor("#E53935"));
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnPatternListener(LockPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    public void setInvisiblePatterns(boolean invisible) {
        this.invisiblePatterns = invisible;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public List<PatternCell> getPattern() {
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                selected[i][j] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(w, h);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = w;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = h;
        }
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The dot under (x, y), within a third of a cell from its centre, or null.
     */
    private PatternCell hitCell(float x, float y) {
        float cw = cellWidth();
        float ch = cellHeight();
        if (cw <= 0 || ch <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / cw);
        int row = (int) ((y - getPaddingTop()) / ch);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float radius = Math.min(cw, ch) / 3f;
        if (Math.abs(x - centerX(column)) > radius || Math.abs(y - centerY(row)) > radius) {
            return null;
        }
        return PatternCell.of(row, column);
    }

    private void addCell(PatternCell cell) {
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // A straight jump over a middle dot (e.g. 0 -> 2) picks that dot up as well.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                if (!selected[midRow][midColumn]) {
                    selected[midRow][midColumn] = true;
                    pattern.add(PatternCell.of(midRow, midColumn));
                }
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            listener.onPatternProgress(getPattern());
        }
    }

    private void handleTouchAt(float x, float y) {
        PatternCell cell = hitCell(x, y);
        if (cell != null && !selected[cell.row][cell.column]) {
            if (!inProgress) {
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                inProgress = true;
            }
            addCell(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternReset();
                }
                touchX = event.getX();
                touchY = event.getY();
                handleTouchAt(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleTouchAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                touchX = event.getX();
                touchY = event.getY();
                handleTouchAt(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternComplete(getPattern());
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    clearPattern();
                    if (listener != null) {
                        listener.onPatternReset();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(cellWidth(), cellHeight()) / 10f;
        boolean showPath = !invisiblePatterns || displayMode == DisplayMode.Wrong;
        int activeColor = displayMode == DisplayMode.Wrong ? wrongColor : lineColor;
        if (showPath && !pattern.isEmpty()) {
            linePaint.setColor(activeColor);
            linePaint.setStrokeWidth(radius / 1.5f);
            PatternCell prev = null;
            for (PatternCell cell : pattern) {
                if (prev != null) {
                    canvas.drawLine(centerX(prev.column), centerY(prev.row), centerX(cell.column), centerY(cell.row), linePaint);
                }
                prev = cell;
            }
            if (inProgress && prev != null) {
                canvas.drawLine(centerX(prev.column), centerY(prev.row), touchX, touchY, linePaint);
            }
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                boolean on = selected[i][j] && showPath;
                dotPaint.setColor(on ? activeColor : dotColor);
                canvas.drawCircle(centerX(j), centerY(i), on ? radius * 1.5f : radius, dotPaint);
            }
        }
    }
}
