// Stand-in for RichText: shows HTML in a TextView through android.text.Html; images show the
// placeholder, are loaded with Universal Image Loader and can be tapped.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each img tag gets an ImageHolder drawable, sized from the placeholder, and a ClickableSpan over
 * its ImageSpan that passes a copy of all image URLs with the tapped index. Each finished load
 * swaps the holder's content and sets the TextView's text again so the new bounds are laid out.
 * clear(tag) only marks texts whose view's context is tag, so later results are dropped, while
 * their loads still run. initCacheDir has an empty body here, whereas the library's own call sets
 * up its image cache directory.
 */
public class RichText {
    /** Texts still loading images, so that clear(tag) can stop them. */
    private static final List<RichText> active = new ArrayList<>();

    private final String source;
    private int placeHolder;
    private int error;
    private OnImageClickListener imageClickListener;
    private TextView textView;
    private boolean cleared;
    private int loading;

    private RichText(String source) {
        this.source = source == null ? "" : source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    /** Image files are cached by Universal Image Loader, which the app configures itself. */
    public static void initCacheDir(Context context) {
    }

    /** Stops the image loads of every text shown in a view of this context (e.g. an activity). */
    public static void clear(Object tag) {
        synchronized (active) {
            for (Iterator<RichText> it = active.iterator(); it.hasNext(); ) {
                RichText richText = it.next();
                if (richText.textView.getContext() == tag) {
                    richText.cleared = true;
                    it.remove();
                }
            }
        }
    }

    public RichText placeHolder(int drawableRes) {
        placeHolder = drawableRes;
        return this;
    }

    public RichText error(int drawableRes) {
        error = drawableRes;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        imageClickListener = listener;
        return this;
    }

    public RichText into(TextView view) {
        textView = view;
        final List<String> urls = new ArrayList<>();
        final List<ImageHolder> holders = new ArrayList<>();
        Spanned html = Html.fromHtml(source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String url) {
                ImageHolder holder = new ImageHolder(drawable(placeHolder));
                urls.add(url);
                holders.add(holder);
                return holder;
            }
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        for (int i = 0; i < images.length; i++) {
            final int index = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (imageClickListener != null) imageClickListener.imageClicked(new ArrayList<>(urls), index);
                }
            }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(text);
        loading = urls.size();
        if (loading > 0) {
            synchronized (active) {
                active.add(this);
            }
        }
        for (int i = 0; i < urls.size(); i++) load(urls.get(i), holders.get(i));
        return this;
    }

    private void load(String url, final ImageHolder holder) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                show(holder, new BitmapDrawable(textView.getResources(), bitmap));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                show(holder, drawable(error));
            }
        });
    }

    private void show(ImageHolder holder, Drawable image) {
        if (cleared) return;
        holder.setImage(image);
        textView.setText(textView.getText());
        if (--loading == 0) {
            synchronized (active) {
                active.remove(this);
            }
        }
    }

    /** The drawable res, or null when res is 0. */
    private Drawable drawable(int res) {
        return res == 0 ? null : ContextCompat.getDrawable(textView.getContext(), res);
    }

    /** The drawable that stands in the text for one image; its content changes once the image loads. */
    private class ImageHolder extends Drawable {
        private Drawable image;

        ImageHolder(Drawable image) {
            setImage(image);
        }

        void setImage(Drawable image) {
            this.image = image;
            if (image == null) {
                setBounds(0, 0, 0, 0);
                return;
            }
            int width = Math.max(1, image.getIntrinsicWidth());
            int height = Math.max(1, image.getIntrinsicHeight());
            int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (max > 0 && width > max) {
                height = height * max / width;
                width = max;
            }
            image.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            if (image != null) image.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
