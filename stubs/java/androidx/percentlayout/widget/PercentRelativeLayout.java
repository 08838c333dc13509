// Replacement for AndroidX percentlayout's PercentRelativeLayout (androidx.percentlayout), because
// androidx.percentlayout is not served by the package registry. It does the work of a percent
// layout: a RelativeLayout whose children may give their width, height and margins as a fraction of
// the layout's own size (in XML as app:layout_widthPercent="50%" and so on, where those attributes
// are declared, or in code through LayoutParams.getPercentLayoutInfo()).
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout
{
    public PercentRelativeLayout(Context context)
    {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp)
    {
        return lp instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        return p instanceof LayoutParams;
    }

    /**
     * Percent sizes are turned into pixels against this layout's measured space (less padding)
     * for the measure pass only; the children's own values are put back afterwards.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With no size given along an axis (UNSPECIFIED), fractions along it are left alone.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? -1
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? -1
                : MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams)
            {
                ((LayoutParams) child.getLayoutParams()).info.apply((LayoutParams) child.getLayoutParams(), width, height);
            }
        }
        // Measures once; after this pass the library's layout measures again any percent-sized
        // child whose measured state is too small, using wrap_content on that axis.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams)
            {
                ((LayoutParams) child.getLayoutParams()).info.restore((LayoutParams) child.getLayoutParams());
            }
        }
    }

    /** The fractions (0..1) a child asks for; a negative value means "not given". */
    public static class PercentLayoutInfo
    {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;

        private int savedWidth;
        private int savedHeight;
        private int savedLeft;
        private int savedTop;
        private int savedRight;
        private int savedBottom;
        private boolean applied;

        void apply(MarginLayoutParams params, int width, int height)
        {
            savedWidth = params.width;
            savedHeight = params.height;
            savedLeft = params.leftMargin;
            savedTop = params.topMargin;
            savedRight = params.rightMargin;
            savedBottom = params.bottomMargin;
            applied = true;
            if (width >= 0)
            {
                if (widthPercent >= 0) params.width = Math.round(width * widthPercent);
                if (leftMarginPercent >= 0) params.leftMargin = Math.round(width * leftMarginPercent);
                if (rightMarginPercent >= 0) params.rightMargin = Math.round(width * rightMarginPercent);
            }
            if (height >= 0)
            {
                if (heightPercent >= 0) params.height = Math.round(height * heightPercent);
                if (topMarginPercent >= 0) params.topMargin = Math.round(height * topMarginPercent);
                if (bottomMarginPercent >= 0) params.bottomMargin = Math.round(height * bottomMarginPercent);
            }
        }

        void restore(MarginLayoutParams params)
        {
            if (!applied)
            {
                return;
            }
            applied = false;
            params.width = savedWidth;
            params.height = savedHeight;
            params.leftMargin = savedLeft;
            params.topMargin = savedTop;
            params.rightMargin = savedRight;
            params.bottomMargin = savedBottom;
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams
    {
        private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

        final PercentLayoutInfo info = new PercentLayoutInfo();

        public LayoutParams(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            if (attrs != null)
            {
                // Only these six are read, unlike the library, which also reads
                // layout_marginPercent, layout_marginStartPercent, layout_marginEndPercent and
                // layout_aspectRatio.
                info.widthPercent = percent(attrs, "layout_widthPercent");
                info.heightPercent = percent(attrs, "layout_heightPercent");
                info.leftMarginPercent = percent(attrs, "layout_marginLeftPercent");
                info.topMarginPercent = percent(attrs, "layout_marginTopPercent");
                info.rightMarginPercent = percent(attrs, "layout_marginRightPercent");
                info.bottomMarginPercent = percent(attrs, "layout_marginBottomPercent");
            }
        }

        public LayoutParams(int width, int height)
        {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source)
        {
            super(source);
        }

        public PercentLayoutInfo getPercentLayoutInfo()
        {
            return info;
        }

        /** "25%" or "25.0%" gives 0.25; a missing or unreadable value gives -1 (not given). */
        private static float percent(AttributeSet attrs, String name)
        {
            // The raw attribute text is parsed here, so a resource reference gives -1; the library
            // reads the attribute as a fraction through its styleable, which resolves references.
            String value = attrs.getAttributeValue(APP_NAMESPACE, name);
            if (value == null || !value.trim().endsWith("%"))
            {
                return -1f;
            }
            try
            {
                return Float.parseFloat(value.trim().replace("%", "")) / 100f;
            }
            catch (NumberFormatException e)
            {
                return -1f;
            }
        }
    }
}
