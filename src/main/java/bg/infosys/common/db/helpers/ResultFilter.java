package bg.infosys.common.db.helpers;

/**
 * Paging and ordering of a query: the first row, the page size and the attribute (or dotted path) to order by.
 * 
 */
public class ResultFilter {

	private int from;

	private int limit;

	private String orderBy;

	private boolean ascendingOrder;

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isAscendingOrder() {
		return ascendingOrder;
	}

	public void setAscendingOrder(boolean ascendingOrder) {
		this.ascendingOrder = ascendingOrder;
	}

}
