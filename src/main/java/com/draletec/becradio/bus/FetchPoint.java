package com.draletec.becradio.bus;

import com.draletec.becradio.model.Point;

/**
 * Posted when the user's points may have changed (sign-in, sign-out); the point is null when not
 * yet known.
 */
public class FetchPoint {
    private Point point;

    public FetchPoint(Point point) {
        this.point = point;
    }
}
