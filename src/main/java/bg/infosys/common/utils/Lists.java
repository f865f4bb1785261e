package bg.infosys.common.utils;

import java.util.ArrayList;
import java.util.List;

public class Lists {

	/**
	 * Will separate a list to sublists
	 * 
	 * @param list
	 *            the list to partition
	 * @param size
	 *            the size of a partition
	 * @return the partitions as a list of lists
	 */
	public static <T> List<List<T>> partition(List<T> list, int size) {
		// A shorter list is returned as the only partition without copying, and an empty list
		// gives one empty partition. Other partitions are subList views of list. For example, 25
		// items with size 10 give [0,10), [10,20) and [20,25).
		if (list.size() < size) {
			List<List<T>> partitions = new ArrayList<>(1);
			partitions.add(list);
			return partitions;
		} else {
			int start = 0;
			int end = size;
			int chunks = list.size() / size;
			if (list.size() % size > 0) {
				chunks++;
			}
			List<List<T>> partitions = new ArrayList<>(chunks);
			for (int i = 0; i < chunks; i++) {

				partitions.add(list.subList(start, end));
				start = start + size;
				end = end + size;
				if (end > list.size()) {
					end = list.size();
				}
			}

			return partitions;
		}
	}

}
