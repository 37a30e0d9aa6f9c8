/*
 * Supplies the emoji library with eight category objects in fixed order, first through eighth;
 * each call to getCategories allocates eight new instances rather than returning a shared array.
 */
package emoji;

import com.vanniktech.emoji.EmojiProvider;

import emojibase.EmojiCategory;

import emojicategories.EighthEmojiCategory;
import emojicategories.FifthEmojiCategory;
import emojicategories.FirstEmojiCategory;
import emojicategories.FourthEmojiCategory;
import emojicategories.SecondEmojiCategory;
import emojicategories.SeventhEmojiCategory;
import emojicategories.SixthEmojiCategory;
import emojicategories.ThirdEmojiCategory;

public final class GoogleEmojiProvider implements EmojiProvider {
	@Override
	public EmojiCategory[] getCategories() {
		return new EmojiCategory[]{new FirstEmojiCategory(),
				new SecondEmojiCategory(),
				new ThirdEmojiCategory(),
				new FourthEmojiCategory(),
				new FifthEmojiCategory(),
				new SixthEmojiCategory(),
				new SeventhEmojiCategory(),
				new EighthEmojiCategory()};
	}
}
