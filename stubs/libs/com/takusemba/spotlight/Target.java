// Small stand-in for the unserved library com.takusemba.spotlight (Spotlight).
package com.takusemba.spotlight;

import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

/** One step of a Spotlight: where the hole goes, its shape, and the view shown over the dim. */
public class Target {
    final PointF anchor;
    final View anchorView;
    final Shape shape;
    final View overlay;

    private Target(PointF anchor, View anchorView, Shape shape, View overlay) {
        this.anchor = anchor;
        this.anchorView = anchorView;
        this.shape = shape;
        this.overlay = overlay;
    }

    public static class Builder {
        private PointF anchor = new PointF(0f, 0f);
        private View anchorView;
        private Shape shape = new Circle(100f);
        private View overlay;

        /** The hole's centre, in the Spotlight's own coordinates. */
        public Builder setAnchor(float x, float y) {
            anchor = new PointF(x, y);
            anchorView = null;
            return this;
        }

        /** The hole's centre is the view's centre, measured when the target is shown. */
        public Builder setAnchor(View view) {
            anchorView = view;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Target build() {
            return new Target(anchor, anchorView, shape, overlay);
        }
    }
}
