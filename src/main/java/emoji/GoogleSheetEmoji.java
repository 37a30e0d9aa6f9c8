/*
 * Emoji that draws itself by cutting a 64x64 cell out of a sprite-sheet drawable resource. Whole
 * sheets sit in a static array of soft references indexed by sheetIndex, so the runtime may
 * reclaim them under memory pressure. Cut cells are kept in a shared LRU cache keyed by sheet and
 * variant, and getDrawable checks that cache first, loading the sheet only on a miss.
 */
package emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.lang.ref.SoftReference;

public class GoogleSheetEmoji extends emojibase.Emoji {
	private static final Object lock = new Object();
	/**
	 * One slot per sheet, so sheetIndex must lie in 0 to 50.
	 */
	private static final SoftReference<Bitmap>[] sheetCache = new SoftReference[51];
	/**
	 * Holds up to 100 cut cells, counted by entry since no size function is given.
	 */
	private static final LruCache<emojibase.SheetKey, Bitmap> bitmapCache = new LruCache(100);
	private final int sheetIndex;
	private final int variant;

	static {
		// Empty references let loadSheet call get() on any slot without a null check.
		for(int i = 0; i < sheetCache.length; ++i) {
			sheetCache[i] = new SoftReference((Object)null);
		}

	}

	public GoogleSheetEmoji(int mainUnicodeCodepoint, int sheetIndex, int variant, boolean hasTone) {
		super(mainUnicodeCodepoint, -1, hasTone);
		this.sheetIndex = sheetIndex;
		this.variant = variant;
	}

	public GoogleSheetEmoji(int mainUnicodeCodepoint, int sheetIndex, int variant, boolean hasTone, emojibase.Emoji... processedVariants) {
		super(mainUnicodeCodepoint, -1, hasTone, processedVariants);
		this.sheetIndex = sheetIndex;
		this.variant = variant;
	}

	public GoogleSheetEmoji(int[] processedCodepoints, int sheetIndex, int variant, boolean hasTone) {
		super(processedCodepoints, -1, hasTone);
		this.sheetIndex = sheetIndex;
		this.variant = variant;
	}

	public GoogleSheetEmoji(int[] processedCodepoints, int sheetIndex, int variant, boolean hasTone, emojibase.Emoji... processedVariants) {
		super(processedCodepoints, -1, hasTone, processedVariants);
		this.sheetIndex = sheetIndex;
		this.variant = variant;
	}

	private Bitmap loadSheet(Context context) {
		Bitmap sheet = sheetCache[this.sheetIndex].get();
		if (sheet == null) {
			Object monitor = lock;
			synchronized(monitor) {
				// Second check under the lock stops two threads decoding the same sheet twice.
				sheet = sheetCache[this.sheetIndex].get();
				if (sheet == null) {
					Resources resources = context.getResources();
					// Resolves the resource by name, e.g. sheet 7 looks up drawable
					// emoji_google_sheet_7.
					int resId = resources.getIdentifier("emoji_google_sheet_" + this.sheetIndex, "drawable", context.getPackageName());
					sheet = BitmapFactory.decodeResource(resources, resId);
					sheetCache[this.sheetIndex] = new SoftReference(sheet);
				}
			}
		}

		return sheet;
	}

	@Override
	public Drawable getDrawable(Context context) {
		emojibase.SheetKey key = new emojibase.SheetKey(this.sheetIndex, this.variant);
		Bitmap bitmap = bitmapCache.get(key);
		if (bitmap != null) {
			return new BitmapDrawable(context.getResources(), bitmap);
		} else {
			Bitmap sheet = this.loadSheet(context);
			// Cells are 64x64 with a 1px border, stacked vertically every 66px.
			int x = 1;
			// Variant 2 gives y = 2 * 66 + 1 = 133, the cell's top pixel.
			int y = this.variant * 66 + 1;
			int width = 64;
			int height = 64;
			bitmap = Bitmap.createBitmap(sheet, x, y, width, height);
			bitmapCache.put(key,bitmap);
			return new BitmapDrawable(context.getResources(), bitmap);
		}
	}
}
