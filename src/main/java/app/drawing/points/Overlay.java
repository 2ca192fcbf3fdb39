package app.drawing.points;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point with an optional end, drawn as a dot or an arrow. Only index, start, selected and end
 * survive parceling.
 */
public class Overlay implements Parcelable, Cloneable {

   public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new Overlay(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new Overlay[size];
        }
    };
    public float anchorX;
    public float anchorY;
    public float endX;
    public float endY;
    public Paint fillPaint;
    public boolean inactive;
    public long index;
    public float startX;
    public float startY;
    public Paint strokePaint;
    public boolean selected;

    /**
     * The anchor starts at the start point.
     */
    public Overlay(float f, float f2, float f3, float f4) {
        this.selected = false;
        this.fillPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.inactive = false;
        this.selected = false;
        this.startX = f;
        this.startY = f2;
        this.endX = f3;
        this.endY = f4;
        this.anchorX = f;
        this.anchorY = f2;
        initPaints();
    }

    /**
     * A zero-length overlay whose end and anchor sit on the start; the flag sets selected.
     */
    public Overlay(float f, float f2, boolean z3) {
        this.selected = false;
        this.fillPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.inactive = false;
        this.startX = f;
        this.startY = f2;
        this.endX = f;
        this.endY = f2;
        this.anchorX = f;
        this.anchorY = f2;
        this.selected = z3;
        initPaints();
    }

    /**
     * Reads in the order writeToParcel writes. Anchor stays 0 and inactive stays false afterwards.
     */
    public Overlay(Parcel parcel) {
        this.selected = false;
        this.fillPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.inactive = false;
        this.index = parcel.readLong();
        this.startX = parcel.readFloat();
        this.startY = parcel.readFloat();
        boolean z = true;
        if (parcel.readInt() != 1) {
            z = false;
        }
        this.selected = z;
        this.endX = parcel.readFloat();
        this.endY = parcel.readFloat();
        initPaints();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Uses start points only; ends are ignored.
     */
    public double distanceTo(Overlay overlay) {
        float f = overlay.startX - this.startX;
        float f2 = overlay.startY - this.startY;
        return Math.sqrt((double) ((f * f) + (f2 * f2)));
    }

    /**
     * Equal when it is the same object, has the same start point, or shares an index other than 0.
     */
    public boolean equals(Object obj) {
        Overlay overlay = (Overlay) obj;
        if (!super.equals(obj) && (this.startX != overlay.startX || this.startY != overlay.startY)) {
            long j = this.index;
            if (j == 0 || j != overlay.index) {
                return false;
            }
        }
        return true;
    }

    /**
     * f is the canvas scale. Widths divide by it so the on-screen size holds, with a floor when
     * zoomed in.
     */
    public void drawArrow(Canvas canvas, int i, float f) {
        if (this.inactive) {
            this.strokePaint.setColor(-7829368);
            this.strokePaint.setStrokeWidth(Math.max(3.2f / f, 1.6f));
        } else {
            // As ARGB ints, -65536 is opaque red and -256 opaque yellow.
            this.strokePaint.setColor(this.selected ? -65536 : -256);
            this.strokePaint.setStrokeWidth(Math.max(1.6f / f, 0.8f));
        }
        // After setColor, which would reset the alpha to the color's own.
        this.strokePaint.setAlpha(i);
        float f2 = this.startX;
        float f3 = this.startY;
        float f4 = this.endX;
        float f5 = this.endY;
        canvas.drawLine(f2, f3, f4, f5, this.strokePaint);
        float f6 = f4 - f2;
        float f7 = f5 - f3;
        double sqrt = Math.sqrt((double) ((f6 * f6) + (f7 * f7)));
        // Head length in canvas units. Example: f=1 and a line from (0,0) to (100,0) give f8=0.08,
        // a base at x=92, and corners at (92,-8) and (92,8).
        double max = (double) Math.max(8.0f / f, 4.0f);
        Double.isNaN(max);
        float f8 = (float) (1.0d / (sqrt / max));
        float f9 = f8 * f6;
        float f10 = f7 * f8;
        float f11 = 1.0f - f8;
        float f12 = f11 * f6;
        float f13 = f11 * f7;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(f12 + f10 + f2, f13 - f9 + f3);
        path.lineTo(f4, f5);
        path.lineTo(f12 - f10 + f2, f13 + f9 + f3);
        this.strokePaint.setStyle(Paint.Style.FILL);
        path.close();
        canvas.drawPath(path, this.strokePaint);
    }

    public void drawDot(Canvas canvas, int i, float f) {
        Paint paint = this.fillPaint;
        // -16776961 is opaque blue. Inactive gray takes precedence over selected red.
        int i2 = -16776961;
        if (this.inactive) {
            i2 = -7829368;
        } else if (this.selected) {
            i2 = -65536;
        }
        paint.setColor(i2);
        this.fillPaint.setAlpha(i);
        // At f=1 the radius is 4.8, and 9.6 when inactive.
        float max = Math.max(4.8f / f, 1.6f);
        if (this.inactive) {
            max *= 2.0f;
        }
        canvas.drawCircle(this.startX, this.startY, max, this.fillPaint);
    }

    public Object clone() throws CloneNotSupportedException {
        return (Overlay) super.clone();
    }

    /**
     * Until drawArrow sets them, strokes default to yellow, width 2, with round joins and caps.
     */
    public final void initPaints() {
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setFilterBitmap(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setFilterBitmap(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(-256);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth(2.0f);
    }

    public Overlay midpointWith(Overlay overlay) {
        // The midpoint is created selected, with its end on its start.
        return new Overlay((overlay.startX + this.startX) / 2.0f, (overlay.startY + this.startY) / 2.0f, true);
    }

    /**
     * Keeps index and selected. The anchor becomes the scaled start, and inactive resets to false.
     */
    public Overlay scaled(float f) {
        Overlay overlay = new Overlay(this.startX * f, this.startY * f, this.endX * f, this.endY * f);
        overlay.index = this.index;
        overlay.selected = this.selected;
        return overlay;
    }

    /**
     * Moving the end clears the selection.
     */
    public void setEnd(float f, float f2) {
        this.endX = f;
        this.endY = f2;
        this.selected = false;
    }

    /**
     * Float division never throws: equal x gives an infinite slope, and identical points give NaN.
     */
    public float slope(Overlay overlay) {
        return (overlay.startY - this.startY) / (overlay.startX - this.startX);
    }

    /**
     * Example: index 3 at (1,2) gives "P3: (1.0,2.0)".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("P");
        sb.append(this.index);
        sb.append(": (");
        sb.append(this.startX);
        sb.append(",");
        sb.append(this.startY);
        sb.append(")");
        return sb.toString();
    }

    /**
     * This field order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.index);
        parcel.writeFloat(this.startX);
        parcel.writeFloat(this.startY);
        parcel.writeInt(this.selected ? 1 : 0);
        parcel.writeFloat(this.endX);
        parcel.writeFloat(this.endY);
    }
}
