package com.mivevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevo.bean.BaseBean;
import com.mivevo.core.cache.FieldCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds fields of entity M to views of one layout by reflection, pairing from[i] with to[i].
 */
public class SimpleEntityAdapter<M extends BaseBean> extends BaseEntityAdapter<M> {

	private int mResource;
	private LayoutInflater mInflater;
	private List<M> mEntities;
	protected Context mContext;
	private Class<M> mCls;

	/**
	 * Fields of the entity class that correspond to the View IDs in the "to"
	 * array
	 */
	protected Field[] mFrom;

	/**
	 * 对于属性值的数组，这些属性对应用于映射布局视图 IDs
	 */
	protected int[] mTo;

	protected String[] mOriginalFrom;

	private SimpleFilter mFilter;
	private ArrayList<M> mUnfilteredData;
	private ViewBinder<M> mViewBinder;

	/**
	 * from and to are parallel arrays. bindView iterates over to.length, so from must be at least
	 * that long.
	 */
	public SimpleEntityAdapter(Class<M> cls, Context context, int layout,
			List<M> entities, String[] from, int[] to) {
		mCls = cls;
		mEntities = entities;
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = layout;
		mTo = to;
		// Fields are resolved once, here; a null entity list leaves mFrom null.
		findColumns(from);
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return mEntities.size();
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public M getEntity(int position) {
		return mEntities.get(position);
	}

	private View createViewFromResource(M entity, View convertView,
			ViewGroup parent, int resource) {
		View v;
		// A recycled view is rebound in full through bindView, so mapped views never keep a
		// previous entity's values.
		if (convertView == null) {
			v = mInflater.inflate(resource, parent, false);
		} else {
			v = convertView;
		}

		bindView(entity, v);

		return v;
	}

	private void bindView(M entity, View view) {
		final ViewBinder<M> binder = mViewBinder;
		final int count = mTo.length;
		final Field[] from = mFrom;
		final int[] to = mTo;

		for (int i = 0; i < count; i++) {
			final View v = view.findViewById(to[i]);
			// IDs not found in the layout are skipped without error.
			if (v != null) {
				boolean bound = false;
				// The binder gets the first chance; returning false falls through to the default
				// binding below.
				if (binder != null) {
					bound = binder.setViewValue(v, entity, from[i]);
				}

				if (!bound) {
					Object data = null;
					try {
						// Reflection failures are printed and the view is bound with empty text.
						data = from[i].get(entity);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

					String text = data == null ? "" : data.toString();
					if (text == null) {
						text = "";
					}

					// A Checkable takes a Boolean as its checked state. A Checkable that is also a
					// TextView gets text for any other type; any other Checkable throws.
					if (v instanceof Checkable) {
						if (data instanceof Boolean) {
							((Checkable) v).setChecked((Boolean) data);
						} else if (v instanceof TextView) {
							setViewText((TextView) v, text);
						} else {
							throw new IllegalStateException(v.getClass()
									.getName()
									+ " should be bound to a Boolean, not a "
									+ (data == null ? "<unknown type>" : data
											.getClass()));
						}
					} else if (v instanceof TextView) {
						setViewText((TextView) v, text);
					} else if (v instanceof ImageView) {
						// An Integer is taken as a drawable resource id; any other value goes
						// through its string form.
						if (data instanceof Integer) {
							setViewImage((ImageView) v, (Integer) data);
						} else {
							setViewImage((ImageView) v, text);
						}
					} else {
						throw new IllegalStateException(v.getClass().getName()
								+ " is not a "
								+ " view that can be bounds by this SimpleEntityAdapter");
					}
				}
			}
		}
	}

	/**
	 * Called by bindView() to set the image for an ImageView but only if there is no existing
	 * ViewBinder or if the existing ViewBinder cannot handle binding to an ImageView.
	 * 
	 * This method is called instead of {@link #setViewImage(ImageView, String)}
	 * if the entity to bind to the image view is of type Integer. Note that the
	 * entity could also have originally been of type Integer but may have been
	 * converted to String by means of a {@link ViewBinder}.
	 * 
	 * @param v
	 *            ImageView to receive an image
	 * @param value
	 *            the entity value to use for the image
	 * 
	 * @see #setViewImage(ImageView, String)
	 */
	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	/**
	 * 在以下情况下使用 bindView() 设置 ImageView 的图像: 没有现有 ViewBinder 或现有 ViewBinder 无法绑定到 ImageView。
	 * 
	 * <p>
	 * 默认实现试图将绑定的值视为资源 id， 如果失败则将值视为 Uri。
	 * </p>
	 * 
	 * This method is called instead of {@link #setViewImage(ImageView, int)} if
	 * the entity to bind to the image view is not of type Integer. Note that
	 * the entity could have originally been of type Integer but could have been
	 * converted to String by means of a {@link ViewBinder}.
	 * 
	 * @param v
	 *            ImageView 接收图像
	 * @param value
	 *            用于图像的实体值
	 * 
	 * @see #setViewImage(ImageView, int)
	 */
	public void setViewImage(ImageView v, String value) {
		try {
			// A numeric string is used as a resource id; anything that does not parse is used as a
			// Uri.
			v.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(value));
		}
	}

	/**
	 * Called by bindView() to set the text for a TextView but only if there
	 * is no existing ViewBinder or if the existing ViewBinder cannot handle
	 * binding to a TextView.
	 * 
	 * @param v
	 *            要设置文本的 TextView
	 * @param text
	 *            要设置给 TextView 的文本
	 */
	public void setViewText(TextView v, String text) {
		v.setText(text);
	}

	@Override
	public View getView(M entity, View convertView, ViewGroup parent) {
		return createViewFromResource(entity, convertView, parent, mResource);
	}

	public ViewBinder<M> getViewBinder() {
		return mViewBinder;
	}

	public void setViewBinder(ViewBinder<M> viewBinder) {
		mViewBinder = viewBinder;
	}

	public Filter getFilter() {
		// Created on first use, and the same instance is returned after that.
		if (mFilter == null) {
			mFilter = new SimpleFilter();
		}
		return mFilter;
	}

	/**
	 * 根据属性名查找实体类中对应的 Field。
	 * 
	 * @param from
	 *            要从中获取数据的属性名
	 */
	private void findColumns(String[] from) {
		if (mEntities != null) {
			int count = from.length;
			// The array is reused when the field count is unchanged.
			if (mFrom == null || mFrom.length != count) {
				mFrom = new Field[count];
			}
			for (int i = 0; i < count; i++) {
				mFrom[i] = FieldCache.getSingleFieldCache().getColumn(mCls,
						from[i]);
			}
		} else {
			mFrom = null;
		}
	}

	@SuppressLint("DefaultLocale")
	private class SimpleFilter extends Filter {
		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// The first filter run copies the entity list, and every later run filters that copy.
			// Changes made to the list afterwards are not seen by the filter.
			if (mUnfilteredData == null) {
				mUnfilteredData = new ArrayList<M>(mEntities);
			}
			// A null or empty prefix restores the full copy.
			if (prefix == null || prefix.length() == 0) {
				List<M> list = mUnfilteredData;
				results.values = list;
				results.count = list.size();
			} else {
				// Matching ignores case and lowercases with the default locale.
				String prefixString = prefix.toString().toLowerCase();

				List<M> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();

				ArrayList<M> newValues = new ArrayList<M>(count);

				for (int i = 0; i < count; i++) {
					M t = unfilteredValues.get(i);
					if (t != null) {
						int len = mFrom.length;

						// An entity is added once, for the first field that matches.
						fields: for (int j = 0; j < len; j++) {
							String str = "";
							try {
								Object value = mFrom[j].get(t);
								if (value != null) {
									str = value.toString();
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}

							// Match the prefix against each space-separated word
							String[] words = str.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with
							// space(s)
							for (int k = 0; k < wordCount; k++) {
								final String word = words[k];

								if (word.toLowerCase().startsWith(prefixString)) {
									newValues.add(t);
									break fields;
								}
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// The adapter now shows the result list, which after an empty prefix is the unfiltered
			// copy itself.
			mEntities = (List<M>) results.values;
			// An empty result invalidates the data set rather than just reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * 接口用于允许将数据绑定到视图
	 */
	public interface ViewBinder<T> {
		/**
		 * 将 T 类对象数据绑定到 view。
		 * 
		 * @param view
		 *            要绑定到数据的视图
		 * @param entity
		 *            要绑定到视图的实体对象
		 * @param column
		 *            包含绑定数据的字段
		 * 
		 * @return 如果数据成功绑定到视图，则 true，否则为 false。如果值为 false， 然后 SimpleEntityAdapter
		 *         执行默认的绑定。
		 */
		boolean setViewValue(View view, T entity, Field column);
	}
}
