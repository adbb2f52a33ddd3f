package cc.ralnero.ijia2.view;

import cc.ralnero.ijia2.model.StringTriple;

import java.util.Comparator;

/**
 * Orders entries by their sort letter (StringTriple.getSecond(): "A" to "Z", or "#" for the rest,
 * which goes last).
 */
public class PinyinComparator implements Comparator<StringTriple> {

	@Override
	public int compare(StringTriple o1, StringTriple o2) {
		String a = o1.getSecond();
		String b = o2.getSecond();
		if (a.equals(b)) {
			return 0;
		}
		if (a.equals("#")) {
			return 1;
		}
		if (b.equals("#")) {
			return -1;
		}
		return a.compareTo(b);
	}
}
