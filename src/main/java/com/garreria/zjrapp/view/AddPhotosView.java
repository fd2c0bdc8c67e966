/*
 * Four-column grid of photo cells. It keeps one empty AddPhoto, with neither a path nor a url, as
 * the add cell at the end of its list. setImageList rebuilds the list and appends that cell again,
 * and the getters return copies or filtered lists that leave it out. editMode decides whether
 * cells show a delete button and whether the trailing add cell is counted. A delete click removes
 * the item, refreshes the grid and then notifies the OnDeleteListener.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.BaseListAdapter;
import com.garreria.zjrapp.model.AddPhoto;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态添加的图片展示View
 */
public class AddPhotosView extends CustomGridView {

    /**
     * After construction and after each setImageList call, its item list ends with the empty add
     * cell.
     */
    private BaseListAdapter<AddPhoto> adapter;

    private OnDeleteListener deleteListener;

    private Context context;

    /**
     * It is read inside getCount and bindView, so a change only shows after notifyDataSetChanged,
     * which setEditModel calls.
     */
    private boolean editMode = true;  //确认是否是编辑模式

    public AddPhotosView(Context context) {
        super(context);
        this.context = context;
        initAdapter();
    }

    public AddPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAdapter();
    }

    public AddPhotosView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        this.context = context;
        initAdapter();
    }

    private void initAdapter() {
        setHorizontalSpacing(20);
        setVerticalSpacing(20);
        setNumColumns(4);
        adapter = new BaseListAdapter<AddPhoto>(context) {

            @Override
            public int getLayoutId(int position, int viewType) {
                return R.layout.item_add_photo;
            }

            @Override
            public View bindView(final int position, View convertView, ViewGroup parent, BaseListAdapter<AddPhoto>.ViewHolder holder) {
                final AddPhoto photo = items.get(position);
                ProportionImageView imgView = holder.findView(R.id.img_icon);
                ImageView imgDelete = holder.findView(R.id.img_delete);
                // An item with either a local path or a url is a photo; anything else is drawn as
                // the add cell, with the delete button hidden.
                if (photo != null && (!TextUtils.isEmpty(photo.getImagePath()) || !TextUtils.isEmpty(photo.getImageUrl()))) {
                    if (editMode) {
                        imgDelete.setVisibility(View.VISIBLE);
                    } else {
                        imgDelete.setVisibility(View.GONE);
                    }
                    // isNetPic picks the url or the local path, and ImageLoader2 resolves relative
                    // values against the image base address.
                    if (photo.isNetPic()) {
                        ImageLoader2.load(photo.getImageUrl(), imgView, context);
                    } else {
                        ImageLoader2.load(photo.getImagePath(), imgView, context);
                    }
                } else {
                    imgView.setImageResource(R.mipmap.icon_add_photo_new);
                    imgDelete.setVisibility(View.GONE);
                }

                // The handler is set on every bind, the add cell included, and captures that
                // bind's position. Removing at that index and notifying rebinds every cell with
                // its new index.
                imgDelete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        items.remove(position);
                        notifyDataSetChanged();

                        //回调
                        if (deleteListener != null) {
                            // The callback runs after the list has changed, and receives the index
                            // the photo had before removal.
                            deleteListener.onItemDeleted(position, photo);
                        }
                    }
                });
                return convertView;
            }

            @Override
            public int getCount() {
                // Example: items [A, B, empty] count 3 in edit mode, which shows the add cell, and
                // 2 otherwise. Only the last item is checked, so a list whose last entry is a
                // photo is counted in full.
                int count = 0;
                if (editMode) {  //编辑模式下
                    if (items != null) {
                        count = items.size();
                    }
                } else {   //非编辑模式
                    if (items == null || items.size() == 0) {
                        count = 0;
                    } else {
                        if (TextUtils.isEmpty(items.get(items.size() - 1).getImagePath()) && TextUtils.isEmpty(items.get(items.size() - 1).getImageUrl())) {
                            count = items.size() - 1;
                        } else {
                            count = items.size();
                        }
                    }
                }
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                // Type 0 is the add cell and type 1 a photo, so the grid recycles the two layouts
                // separately; getViewTypeCount returns 2 to match.
                return (TextUtils.isEmpty(items.get(position).getImagePath()) && TextUtils.isEmpty(items.get(position).getImageUrl())) ? 0 : 1;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }


        };
        setAdapter(adapter);
        // Seeds the add cell so that an empty grid still offers it.
        adapter.addItem(new AddPhoto());
    }

    public void setImageList(ArrayList<AddPhoto> list) {
        // A null list leaves the current contents untouched.
        if (list == null || adapter == null) return;

        adapter.clear();
        adapter.addAll(list);
        adapter.addItem(new AddPhoto());
    }

    public void setImageList(List<MediaBean> list) {


        // Each selected MediaBean becomes an AddPhoto with a path, the id as text and no url. The
        // list then replaces the grid's contents through the overload above.
        ArrayList<AddPhoto> photos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AddPhoto photo = new AddPhoto();
            MediaBean mediaBean = list.get(i);
            // The thumbnail path is preferred as the image path; the original is used only when it is empty.
            if (TextUtils.isEmpty(mediaBean.getThumbnailBigPath())) {
                photo.setImagePath(mediaBean.getOriginalPath());
            } else {
                photo.setImagePath(mediaBean.getThumbnailBigPath());
            }
            photo.setImageId("" + mediaBean.getId());
            photos.add(photo);
        }
        setImageList(photos);
    }

    public ArrayList<MediaBean> getRxgalleryfinalSelected() {
        if (adapter != null) {
            ArrayList<AddPhoto> list = (ArrayList<AddPhoto>) adapter.getItems();
            ArrayList<MediaBean> photoList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                AddPhoto photo = list.get(i);
                // Only entries with a local path are returned, so url-only photos and the add cell
                // are skipped; each path goes back as the thumbnail path.
                if (!TextUtils.isEmpty(photo.getImagePath())) {
                    MediaBean mediaBean = new MediaBean();
                    // A null or non-numeric id makes parseLong throw; the exception is swallowed
                    // and the bean's id is left unset.
                    try {
                        mediaBean.setId(Long.parseLong(photo.getImageId()));
                    } catch (Exception e) {

                    }
                    mediaBean.setThumbnailBigPath(photo.getImagePath());
                    photoList.add(mediaBean);
                }
            }

            return photoList;
        }

        return null;
    }

    public ArrayList<AddPhoto> getImageList() {
        if (adapter != null) {
            // Works on a copy and stops at the first empty entry found from the end, so only the
            // trailing add cell is dropped: [A, empty, B, empty] returns [A, empty, B].
            ArrayList<AddPhoto> list = new ArrayList<>(adapter.getItems());
            for (int i = list.size() - 1; i > -1; i--) {
                if (TextUtils.isEmpty(list.get(i).getImagePath()) && TextUtils.isEmpty(list.get(i).getImageUrl())) {
                    list.remove(i);
                    break;
                }
            }
            return list;
        }
        return null;
    }

    public ArrayList<AddPhoto> getLocalImageList() {
        if (adapter != null) {
            ArrayList<AddPhoto> list = new ArrayList<>(adapter.getItems());
            // Walks backwards so that removals don't shift entries still to be checked. Every
            // entry without a local path is removed, the add cell included.
            for (int i = list.size() - 1; i > -1; i--) {
                if (TextUtils.isEmpty(list.get(i).getImagePath())) {
                    list.remove(i);
                }
            }
            return list;
        }
        return null;
    }


    public ArrayList<AddPhoto> getNetImageList() {
        if (adapter != null) {
            ArrayList<AddPhoto> list = new ArrayList<>(adapter.getItems());
            for (int i = list.size() - 1; i > -1; i--) {
                if (TextUtils.isEmpty(list.get(i).getImageUrl())) {
                    list.remove(i);
                }
            }
            return list;
        }
        return null;
    }

    public List<File> getLocalImageFile() {
        if (adapter != null) {
            List<File> list = new ArrayList<>();
            // Builds a File for each non-empty local path, in grid order; whether the file exists
            // is not checked.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (!TextUtils.isEmpty(adapter.getItems().get(i).getImagePath())) {
                    list.add(new File(adapter.getItems().get(i).getImagePath()));
                }

            }
            return list;
        }
        return null;
    }

    public ArrayList<String> getImageListForGallery() {
        if (adapter != null) {
            ArrayList<AddPhoto> list = (ArrayList<AddPhoto>) adapter.getItems();
            ArrayList<String> photoList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                // Collects local paths in grid order; url-only photos and the add cell are left
                // out.
                if (!TextUtils.isEmpty(list.get(i).getImagePath())) {
                    photoList.add(list.get(i).getImagePath());
                }
            }

            return photoList;
        }

        return null;
    }

    /**
     * 在指定位置插入新图片
     * @param position 插入位置，须在当前列表范围内
     * @param photo 待插入的图片
     */
    public void insertPhoto(int position, AddPhoto photo) {
        // Valid positions run from 0 to getCount()-1, and outside edit mode getCount excludes the
        // add cell. Example in edit mode with [A, empty]: positions 0 and 1 are accepted, with 1
        // placing the photo before the add cell, while 2 is ignored.
        if (position >= 0 && position < adapter.getCount()) {
            adapter.getItems().add(position, photo);
            adapter.notifyDataSetChanged();
        }
    }

    public void setEditModel(boolean editMode) {
        // Refreshing reruns getCount and bindView, so the delete buttons and the add cell follow
        // the new mode.
        this.editMode = editMode;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public interface OnDeleteListener {
        void onItemDeleted(int position, AddPhoto photo);
    }

    public OnDeleteListener getDeleteListener() {
        return deleteListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
