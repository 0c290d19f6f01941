/*
 * Builds a bordered table from a list of objects: add2Map registers columns in order as
 * field-to-title pairs, setListObj supplies the rows, and createForm rebuilds the whole table.
 * Each column is its own vertical LinearLayout inside the body, with a title cell first and then
 * one cell per object, read by reflection from the public field named by the column key. Cell taps
 * go to the OnFormItemClick listener, and an OnAOP hook may rewrite each data value before it is
 * shown.
 */
package com.wellatro.mobilewc.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.mobilewc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控件本身负责空间布局,以及简单的参数设置
 * 
 * 列表值的读取使用java反射方式,请使用正确的关键字和值,控件本身不做数据验证,请在传入数据时进行验证
 * 
 */ 
public class JForm extends LinearLayout {
	
	/**
	 * The divider sizes go straight into layout params as pixels, while the text sizes go to
	 * TextView.setTextSize, which reads them as sp.
	 */
	private int HDividerHeight = 1;					// 水平分隔线高度
	private int VDividerWidth = 1;					// 垂直分割线宽度
	private int TitleTextSize = 16;					// 标题字体大小
	private int MsgTextSize = 14;					// 信息字体大小
	/**
	 * A colour resource id, resolved each time a divider is made.
	 */
	private int DividerColor = android.R.color.darker_gray;	// 分隔线颜色
	
	private LinearLayout layout_body;				// 内容布局

	// 外部参数
	private OnFormItemClick onFormItemClick;		// 每个条目点击监听
	private OnAOP onAOP;								// 对单元格内容进行处理并返回数据
	private List<?> listObj;							// 底部数据
	/**
	 * One single-entry map per column, in the order add2Map was called; only the first key of each
	 * map is read.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();	// 表头映射数据
	/**
	 * Rebuilt by each createForm; index j holds column j.
	 */
	private List<LinearLayout> listLayout;			// 储存每一列的线性布局
	/**
	 * One list per table row, row 0 being the titles.
	 */
	private List<ArrayList<TextView>> listItems;	// 储存每一行的单元格
	
	public JForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// All three constructors do the same setup: inflate the table shell and keep its body
		// layout, where createForm puts the columns.
		View view = LinearLayout.inflate(getContext(), R.layout.view_jform, null);
		layout_body = (LinearLayout) view.findViewById(R.id.layout_jform);
		
		// Inflated without a parent, so match-parent params are set by hand before adding.
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(view);			
	}
	
	public JForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LinearLayout.inflate(getContext(), R.layout.view_jform, null);
		layout_body = (LinearLayout) view.findViewById(R.id.layout_jform);
		
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(view);
	}

	public JForm(Context context) {
		super(context);
		View view = LinearLayout.inflate(getContext(), R.layout.view_jform, null);
		layout_body = (LinearLayout) view.findViewById(R.id.layout_jform);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(view);
	}
	
	/**
	 * 获取底部数据
	 * 
	 * @return
	 */
	public List<?> getListObj() {
		return listObj;
	}

	/**
	 * 设置底部数据,通过反射读取与关键字同名的公共字段,字段值须为String
	 * 
	 * 这里要求所有的元素为统一类型,否则绑定数据时会出错
	 * 
	 * 调用createForm后根据这个数据生成表格
	 * 
	 * @param listObj
	 */
	public void setListObj(List<?> listObj) {
		this.listObj = listObj;
	}
	
	public OnFormItemClick getOnFormItemClick() {
		return onFormItemClick;
	}

	/**
	 * 设置每个条目的点击回调接口
	 * 
	 * @param onFormItemClick
	 */
	public void setOnFormItemClick(OnFormItemClick onFormItemClick) {
		this.onFormItemClick = onFormItemClick;
	}

	public OnAOP getOnAOP() {
		return onAOP;
	}

	/**
	 * 设置内容处理接口,如果设置了,createForm时会用它处理每个单元格的值
	 * 
	 * @param onAOP
	 */
	public void setOnAOP(OnAOP onAOP) {
		this.onAOP = onAOP;
	}

	/**
	 * 添加映射 参数为 field关键字和名字 例如: '....'.add2Map("name" , "姓名").add2Map("age" , "年龄");
	 * 
	 * @param field
	 * @param name
	 * @return
	 */
	public JForm add2Map(String field, String name) {
		// A repeated field adds a second column with the same key instead of replacing the first.
		Map<String, String> map = new HashMap<String, String>();
		map.put(field, name);
		this.listMap.add(map);
		return this;
	}
	
	/**
	 * 创建表格,根据关键字搜索字段并赋值到表格中,默认使用垂直方式,暂不支持水平方式
	 */
	public void createForm() {
		// Clearing first lets a later call replace the old table instead of adding to it.
		this.layout_body.removeAllViews();
		listLayout = new ArrayList<LinearLayout>();
		listItems = new ArrayList<ArrayList<TextView>>();

		// With no columns nothing is drawn, even if listObj is set; otherwise listObj must already
		// be set, as its size is read below.
		if (this.listMap.size() == 0) {
			return;
		}
		/* 显示数据 */
		for (int i = 0; i <= listObj.size(); i++) {

			// The outer loop runs listObj.size()+1 times: pass 0 is the title row and pass i shows
			// object i-1. For example, 2 columns and 3 objects give 4 passes, so each column gets
			// 4 cells with a line above each and one more under the last, and the body holds line,
			// column, line, column, line.
			ArrayList<TextView> items = new ArrayList<TextView>();
			for (int j = 0; j < this.listMap.size(); j++) {
				// Columns are created only on the first pass; each is preceded by a vertical line,
				// and a closing line follows the last one.
				if (j >= this.listLayout.size()) {
					this.listLayout.add(getLayoutLine());
					this.layout_body.addView(getVerticalLine());
					this.layout_body.addView(this.listLayout.get(j));
					
					if (j==(this.listMap.size()-1)) {
						this.layout_body.addView(getVerticalLine());
					}
				}
				
				String key = this.listMap.get(j).keySet().iterator().next();
				
				if (i == 0) {
					items.add(getItem(View.NO_ID, this.listMap.get(j).get(key)));
				}else {
					try {
						// The field is looked up by the column key on the object's own class and
						// cast to String, so it must be a public String field.
						String val = (String) listObj.get(i - 1).getClass().getField(key).get(listObj.get(i - 1));
						if ( onAOP != null) {
							// The hook gets the column key, its title and the raw value, and its
							// result is shown instead.
							val = onAOP.getValue(key, this.listMap.get(j).get(key) , val );
						}
						items.add(getItem(i - 1, val));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} 
				}
				this.listLayout.get(j).addView(getHorizontalLine());
				this.listLayout.get(j).addView(items.get(j));
				
				if (i==listObj.size()) {
					this.listLayout.get(j).addView(getHorizontalLine());
				}
			}
			this.listItems.add(items);
		}
	}

	/**
	 * 原样返回传入的值
	 * 
	 * @param key
	 * @param mapValue
	 * @param value
	 * @return
	 */
	public String getAOP(String key , String mapValue , String value) {
		
		return value;
	}

	/**
	 * 获取表格局里的数据信息,如果单元格过小,那么就可以换行,进行多行显示
	 * 
	 * @param id
	 * @param msg
	 * @return
	 */
	private TextView getItem(final int id, String msg) {
		// View.NO_ID marks a header cell, which gets no id. Data cells use their 0-based
		// index in listObj, which onItemClick receives.
		TextView item = new TextView(getContext());
		item.setId(id);
		item.setText(msg);
		item.setClickable(true);			/** 其实这个没有太大作用,只有 setOnClickListener后才是点击的状态 */
		item.setPadding(25, 20, 25, 20);
		item.setGravity(Gravity.CENTER);	/** 视图对内容位置的参照,不是对自己 */
		// Wrap-content width, so the column takes its widest cell's width and not the whole row.
		item.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		if (View.NO_ID == id) {						/** 标题栏显示 */
			item.setTextSize(this.TitleTextSize);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onFormItemClick != null) {
						onFormItemClick.onTitleClick();
					}
				}
			});
		} else {
			item.setTextSize(this.MsgTextSize);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onFormItemClick != null) {
						onFormItemClick.onItemClick(id);
					}
				}
			});
		}
		return item;
	}

	/**
	 * 获取水平分割线
	 * 
	 * @return
	 */
	private View getHorizontalLine() {
		View line = new View(getContext());
		line.setBackgroundColor(getContext().getResources().getColor(this.DividerColor));
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, this.HDividerHeight));
		return line;
	}

	/**
	 * 获取垂直分割线
	 * 
	 * @return
	 */
	private View getVerticalLine() {
		View line = new View(getContext());
		line.setBackgroundColor(getContext().getResources().getColor(this.DividerColor));
		line.setLayoutParams(new LayoutParams(VDividerWidth, LayoutParams.MATCH_PARENT));
		return line;
	}

	/**
	 * Column container: cells stack top to bottom and are centred horizontally.
	 */
	private LinearLayout getLayoutLine() {
		LinearLayout line = new LinearLayout(getContext());
		line.setOrientation(LinearLayout.VERTICAL);
		line.setGravity(Gravity.CENTER_HORIZONTAL);
		return line;
	}
	
	public interface OnFormItemClick {
		/**
		 * 條目点击
		 * @param id
		 */
		public void onItemClick(int id);
		/**
		 * 标题点击
		 */
		public void onTitleClick();
	}
	
	public interface OnAOP {
		
		/**
		 * Called for each data cell: gridKey is the column's field, real_value its title and value
		 * the field's value; the returned string is displayed.
		 */
		public String getValue(String gridKey , String real_value, String value);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
