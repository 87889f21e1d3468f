/*
 * Holds the state of one simulated swipe; the touch handlers read it and move it forward through
 * the mutable count field as each step is sent.
 */
package com.app.util.gesture;

@SuppressWarnings("unused")
class GestureBean {
    long count = 0;
    float startX;
    float startY;

    float endX;
    float endY;
    float ratioX;
    float ratioY;
    long totalCount;
    int period = GestureTouchUtils.mediumStep;

    int customPeriod;

    GestureBean(float startX, float startY, float endX, float endY, long duration, int period, int customPeriod) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.period = period;
        // Step count and per-step offsets: duration 2000 with period 100 gives 20 steps, so a move
        // from x 0 to 200 advances 10 per step; a period of 0 throws ArithmeticException here.
        this.totalCount = duration / period;
        this.ratioX = (endX - startX) / totalCount;
        this.ratioY = (endY - startY) / totalCount;
        this.customPeriod = customPeriod;
    }

    @Override
    public String toString() {
        return "GestureBean{" +
                "startX=" + startX +
                ", startY=" + startY +
                ", endX=" + endX +
                ", endY=" + endY +
                ", ratioX=" + ratioX +
                ", ratioY=" + ratioY +
                ", totalCount=" + totalCount +
                ", count=" + count +
                ", period=" + period +
                '}';
    }
}
