/*
 * Backs an XML element that holds a repeated sheetView child list and one optional extLst child,
 * reading and writing them in the underlying XmlBeans store by qualified name. Every store access
 * runs after check_orphaned, and most run inside the object's monitor lock. The list view and the
 * array accessors all go through the same indexed store calls, so a change made through one is
 * seen through the others.
 */
package org.openxmlformats.schemas.spreadsheetml.x2006.main.impl;

import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaListXmlObject;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTChartsheetView;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTChartsheetViews;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTExtensionList;

public class CTChartsheetViewsImpl extends XmlComplexContentImpl implements CTChartsheetViews
{
	private static final long serialVersionUID = 1L;
	/**
	 * Index 0 names the sheetView children and index 1 the extLst child; every accessor below
	 * picks its element by this position.
	 */
	private static final QName[] PROPERTY_QNAME = {new QName("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "sheetView"), new QName("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "extLst")};


	@Override
	public CTChartsheetView[] getSheetViewArray()
	{
		// Returns a new array of all current sheetView children; the empty array argument only
		// supplies the element type, so with no children the result has length zero.
		return getXmlObjectArray(PROPERTY_QNAME[0], new CTChartsheetView[0]);
	} 


	@Override
	public void setSheetViewArray(CTChartsheetView[] array)
	{
		this.check_orphaned();
		arraySetterHelper(array, PROPERTY_QNAME[0]);
	} 

	@Override
	public CTChartsheetView getSheetViewArray(int i)
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			CTChartsheetView ctchartsheetview = (CTChartsheetView)this.get_store().find_element_user(PROPERTY_QNAME[0], i);

			// A null lookup means no sheetView exists at index i (for example i = 3 when only
			// three are present), and it is thrown as an exception instead of returned.
			if (ctchartsheetview == null)
			{
				throw new IndexOutOfBoundsException();
			} else
			{
				return ctchartsheetview;
			}
		}
	} 


	@Override
	public void setSheetViewArray(int i, CTChartsheetView ctchartsheetview)
	{
		this.generatedSetterHelperImpl(ctchartsheetview, PROPERTY_QNAME[0], i, (short)2);
	} 


	public CTChartsheetViewsImpl(SchemaType schematype)
	{
		super(schematype);
	} 

	@Override
	public CTExtensionList addNewExtLst()
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			// add_element_user appends a new element; nothing here checks whether an extLst is
			// already present.
			CTExtensionList ctextensionlist = (CTExtensionList)this.get_store().add_element_user(PROPERTY_QNAME[1]);
			return ctextensionlist;
		}
	} 


	@Override
	public CTChartsheetView addNewSheetView()
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			CTChartsheetView ctchartsheetview = (CTChartsheetView)this.get_store().add_element_user(PROPERTY_QNAME[0]);
			return ctchartsheetview;
		}
	} 


	@Override
	public CTExtensionList getExtLst()
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			CTExtensionList ctextensionlist = (CTExtensionList)this.get_store().find_element_user(PROPERTY_QNAME[1], 0);
			// Returns null when no extLst child is present; callers can test with isSetExtLst
			// first.
			return ctextensionlist != null ? ctextensionlist : (CTExtensionList) null;
		}
	} 


	@Override
	public List<CTChartsheetView> getSheetViewList()
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			// The list holds no copy: each get, set, add, remove or size call goes back through
			// these methods, so it always reflects the current children.
			return new JavaListXmlObject<>(this::getSheetViewArray, this::setSheetViewArray, this::insertNewSheetView, this::removeSheetView, this::sizeOfSheetViewArray);
		}
	} 

	@Override
	public CTChartsheetView insertNewSheetView(int i)
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			// Inserts before position i, so later sheetView children move up by one.
			CTChartsheetView ctchartsheetview = (CTChartsheetView)this.get_store().insert_element_user(PROPERTY_QNAME[0], i);
			return ctchartsheetview;
		}
	} 


	@Override
	public boolean isSetExtLst()
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			return this.get_store().count_elements(PROPERTY_QNAME[1]) != 0;
		}
	} 

	@Override
	public void removeSheetView(int i)
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			this.get_store().remove_element(PROPERTY_QNAME[0], i);
		}
	} 


	@Override
	public void setExtLst(CTExtensionList ctextensionlist)
	{
		this.generatedSetterHelperImpl(ctextensionlist, PROPERTY_QNAME[1], 0, (short)1);
	} 


	@Override
	public int sizeOfSheetViewArray()
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			return this.get_store().count_elements(PROPERTY_QNAME[0]);
		}
	} 


	@Override
	public void unsetExtLst()
	{
		synchronized (monitor())
		{
			this.check_orphaned();
			// Removes the extLst at position 0, the only one the accessors above address.
			this.get_store().remove_element(PROPERTY_QNAME[1], 0);
		}
	} 
}
