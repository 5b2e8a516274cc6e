/*
 * Builds a context menu of list operations in which each item gets its own listener, constructed
 * with this menu and the same analyzer, so a listener can reach the analyzer either directly or
 * through the menu. Items are added in the fixed order written below, and nothing happens until a
 * caller shows the menu.
 */
package GUIs;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class ListOperationsPopupMenu extends JPopupMenu
{
	/**
	 * Created with the field, so the item already exists when the constructor body attaches its
	 * listener and adds it as the first entry.
	 */
	JMenuItem sortItem = new JMenuItem("Sort alphabetically");
	JMenuItem reverseItem;
	JMenuItem spareItem;
	JMenuItem saveSelectionItem;
	JMenuItem removeSelectionItem;
	JMenuItem removeUnselectedItem;
	JMenuItem selectAllItem;
	JMenuItem deselectAllItem;
	JMenuItem invertItem;
	JMenuItem shiftDownItem;
	JMenuItem shiftUpItem;
	JMenuItem spareItem2;
	JMenuItem selectEveryNItem;
	/**
	 * Some item listeners, such as the select-all and shift ones, read the analyzer back through
	 * this field rather than through their own copy.
	 */
	final TissueAnalyzer analyzer;

	public ListOperationsPopupMenu(TissueAnalyzer analyzer)
	{
		super();
		this.analyzer = analyzer;
		sortItem.addActionListener(new SortAlphabeticallyListener(this, analyzer));
		add(sortItem);

		selectAllItem = new JMenuItem("Select all");
		selectAllItem.addActionListener(new SelectAllListener(this, analyzer));
		add(selectAllItem);

		deselectAllItem = new JMenuItem("Deselect all");
		deselectAllItem.addActionListener(new ClearSelectionListener(this, analyzer));
		add(deselectAllItem);

		reverseItem = new JMenuItem("Reverse list");
		reverseItem.addActionListener(new SecondItemListener(this, analyzer));
		add(reverseItem);

		{
			// The bare blocks here and below limit no field and change no order; each runs like
			// the plain statements around it.
			saveSelectionItem = new JMenuItem("Save sel as list");
			saveSelectionItem.addActionListener(new ThirdItemListener(this, analyzer));
			add(saveSelectionItem);
		}

		{
			removeSelectionItem = new JMenuItem("Remove sel from list");
			removeSelectionItem.addActionListener(new RemoveSelectedListener(this, analyzer));
			add(removeSelectionItem);
		}

		{
			removeUnselectedItem = new JMenuItem("Remove unselected files from list");
			removeUnselectedItem.addActionListener(new DeleteNotSelectedListener(this, analyzer));
			add(removeUnselectedItem);
		}

		invertItem = new JMenuItem("Invert selection");
		invertItem.addActionListener(new SixthItemListener(this, analyzer));
		add(invertItem);

		selectEveryNItem = new JMenuItem("Select every n images in the list");
		selectEveryNItem.addActionListener(new SeventhItemListener(this, analyzer));
		add(selectEveryNItem);

		shiftDownItem = new JMenuItem("Shift selection down");
		shiftDownItem.addActionListener(new ShiftDownListener(this, analyzer));
		add(shiftDownItem);

		shiftUpItem = new JMenuItem("Shift selection up");
		shiftUpItem.addActionListener(new ShiftUpListener(this, analyzer));
		add(shiftUpItem);
	}
}
