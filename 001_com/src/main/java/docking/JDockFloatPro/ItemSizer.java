/*
 * Finds the largest ratio among the Metrics entries in items, either over all entries or over an
 * index range, and can skip separator entries.
 */
package docking.JDockFloatPro;

class ItemSizer
{
	protected GrowArray items;
	protected float minSize;
	protected float maxSize;
	protected float preferredSize;
protected ItemSizer()
{
	items = new GrowArray();
}

/**
 * Returns 0 when items is empty; with scan false, entries whose count equals
 * ToolBarLayout.SEPARATOR_TYPE are left out of the maximum.
 */
protected float maxSizeOf(boolean scan)
{
	int count = items.size();
	float maxSize = 0;
	for (int i = 0; i < count; i++)
	{
		Metrics m = (Metrics)items.data[i];
		if (scan || !scan && m.count != ToolBarLayout.SEPARATOR_TYPE)
		{
			if (m.ratio > maxSize)
				maxSize = m.ratio;
		}
	}
	return maxSize;
}

/**
 * Scans the half-open range from count to num - 1, so num must not exceed items.size(), and num <=
 * count returns 0.
 */
protected float maxSizeInRange(int count, int num, boolean enc)
{
	float maxSize = 0;
	for (int i = count; i < num; i++)
	{
		Metrics m = (Metrics)items.data[i];
		if (enc || !enc && m.count != ToolBarLayout.SEPARATOR_TYPE)
		{
			if (m.ratio > maxSize)
				maxSize = m.ratio;
		}
	}
	return maxSize;
}
}
