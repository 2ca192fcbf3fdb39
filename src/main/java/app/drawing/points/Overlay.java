/*
 * A point or arrow on a canvas that can be parceled, copied and drawn as a dot or an arrow. start
 * is the dot's position and the arrow's tail, end the arrow's tip; the point constructor sets end
 * equal to start. Distance, midpoint and slope use only start coordinates, while scaled maps start
 * and end. Colors come from inactive and selected, and line widths and sizes shrink with the
 * canvas scale down to fixed floors.
 */
package app.drawing.points;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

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
    /**
     * toString prints it, and equals matches on it only when it is nonzero.
     */
    public long index;
    public float startX;
    public float startY;
    public Paint strokePaint;
    public boolean selected;

    public Overlay(float startX, float startY, float endX, float endY) {
        this.selected = false;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.inactive = false;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.anchorX = startX;
        this.anchorY = startY;
        initPaints();
    }

    public Overlay(float x, float y, boolean selected) {
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.inactive = false;
        this.startX = x;
        this.startY = y;
        this.endX = x;
        this.endY = y;
        this.anchorX = x;
        this.anchorY = y;
        this.selected = selected;
        initPaints();
    }

    /**
     * Reads in the order writeToParcel writes: index, startX, startY, selected as an int, endX,
     * endY; changing one side alone misreads every later field.
     */
    public Overlay(Parcel parcel) {
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.inactive = false;
        this.index = parcel.readLong();
        this.startX = parcel.readFloat();
        this.startY = parcel.readFloat();
        this.selected = parcel.readInt() == 1;
        this.endX = parcel.readFloat();
        this.endY = parcel.readFloat();
        initPaints();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Straight-line distance between start points only. Example: (0,0) and (3,4) give 5.0.
     */
    public double distanceTo(Overlay overlay) {
        float dx = overlay.startX - this.startX;
        float dy = overlay.startY - this.startY;
        return Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Equal when both are the same object, share both start coordinates, or share a nonzero index;
     * end points and flags are not compared.
     */
    public boolean equals(Object obj) {
        Overlay overlay = (Overlay) obj;
        // Example: starts (1,2) and (1,3) with index 5 on both are equal; with index 0 on both
        // they are not.
        if (!super.equals(obj) && (this.startX != overlay.startX || this.startY != overlay.startY)) {
            if (this.index == 0 || this.index != overlay.index) {
                return false;
            }
        }
        return true;
    }

    /**
     * scale is the canvas scale. Widths divide by it so the on-screen size holds, with a floor
     * when zoomed in.
     */
    public void drawArrow(Canvas canvas, int alpha, float scale) {
        // At scale 1 an inactive line is 3.2 wide and an active one 1.6; from scale 2 upward the
        // floors 1.6 and 0.8 apply.
        if (this.inactive) {
            this.strokePaint.setColor(Color.GRAY);
            this.strokePaint.setStrokeWidth(Math.max(3.2f / scale, 1.6f));
        } else {
            this.strokePaint.setColor(this.selected ? Color.RED : Color.YELLOW);
            this.strokePaint.setStrokeWidth(Math.max(1.6f / scale, 0.8f));
        }
        // After setColor, which would reset the alpha to the color's own.
        this.strokePaint.setAlpha(alpha);
        canvas.drawLine(startX, startY, endX, endY, this.strokePaint);
        float dx = endX - startX;
        float dy = endY - startY;
        double length = Math.sqrt((dx * dx) + (dy * dy));
        // Head length in canvas units. Example: scale=1 and a line from (0,0) to (100,0) give
        // head=0.08, a base at x=92, and corners at (92,-8) and (92,8).
        double headLength = Math.max(8.0f / scale, 4.0f);
        // head is the head length as a fraction of the line's length, so the head keeps one size
        // on long and short lines.
        float head = (float) (1.0d / (length / headLength));
        // (headX, headY) is the head vector; swapped with one sign flipped it gives the
        // perpendicular offsets for the two base corners.
        float headX = head * dx;
        float headY = dy * head;
        float base = 1.0f - head;
        float baseX = base * dx;
        float baseY = base * dy;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(baseX + headY + startX, baseY - headX + startY);
        path.lineTo(endX, endY);
        path.lineTo(baseX - headY + startX, baseY + headX + startY);
        // FILL makes the head a solid triangle; the paint keeps this style after the call.
        this.strokePaint.setStyle(Paint.Style.FILL);
        path.close();
        canvas.drawPath(path, this.strokePaint);
    }

    public void drawDot(Canvas canvas, int alpha, float scale) {
        // Inactive gray takes precedence over selected red.
        int color = Color.BLUE;
        if (this.inactive) {
            color = Color.GRAY;
        } else if (this.selected) {
            color = Color.RED;
        }
        this.fillPaint.setColor(color);
        this.fillPaint.setAlpha(alpha);
        // At scale=1 the radius is 4.8, and 9.6 when inactive.
        float radius = Math.max(4.8f / scale, 1.6f);
        if (this.inactive) {
            radius *= 2.0f;
        }
        canvas.drawCircle(this.startX, this.startY, radius, this.fillPaint);
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares both Paint objects with the original
     * and paint changes made while drawing one show in the other.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final void initPaints() {
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setFilterBitmap(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setFilterBitmap(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.YELLOW);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth(2.0f);
    }

    /**
     * New selected dot halfway between the two start points. Example: (0,0) and (4,2) give (2,1),
     * with index 0.
     */
    public Overlay midpointWith(Overlay overlay) {
        return new Overlay((overlay.startX + this.startX) / 2.0f, (overlay.startY + this.startY) / 2.0f, true);
    }

    /**
     * Multiplies start and end by ratio and keeps index and selected; inactive resets to false and
     * the anchor moves to the scaled start. Example: ratio 0.5 turns (10,20)->(30,40) into
     * (5,10)->(15,20).
     */
    public Overlay scaled(float ratio) {
        Overlay overlay = new Overlay(this.startX * ratio, this.startY * ratio, this.endX * ratio, this.endY * ratio);
        overlay.index = this.index;
        overlay.selected = this.selected;
        return overlay;
    }

    public void setEnd(float x, float y) {
        this.endX = x;
        this.endY = y;
        this.selected = false;
    }

    /**
     * Slope from this start to the other's start. Example: (0,0) to (2,4) gives 2.0; equal x
     * values give infinity, or NaN when the y values are equal too.
     */
    public float slope(Overlay overlay) {
        return (overlay.startY - this.startY) / (overlay.startX - this.startX);
    }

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
     * Writes only index, start, selected and end; anchor, inactive and the paints are not written,
     * and the reader rebuilds the paints through initPaints.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.index);
        parcel.writeFloat(this.startX);
        parcel.writeFloat(this.startY);
        parcel.writeInt(this.selected ? 1 : 0);
        parcel.writeFloat(this.endX);
        parcel.writeFloat(this.endY);
    }
}
