package com.aldeno.adapter;

import android.content.Context;

import com.aldeno.entity.Message;

import java.util.ArrayList;

/**
 * 消息列表: the rows of BaseMessageAdapter over the caller's list. The list is copied in again on each
 * notifyDataSetChanged, so the caller's changes show then and not before.
 */
public class MessageAdapter extends BaseMessageAdapter {
    private ArrayList<Message> list;

    public MessageAdapter(Context context, ArrayList<Message> list) {
        super(context);
        this.list = list;
        setList(list);
    }

    @Override
    public void notifyDataSetChanged() {
        setList(list);
        super.notifyDataSetChanged();
    }
}
