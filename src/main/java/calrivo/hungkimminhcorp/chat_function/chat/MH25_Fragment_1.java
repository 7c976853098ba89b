/*
 * Keeps a chat's messages in a list that outlives the fragment's view, and shows them in a
 * ListView. Each row is the message's toString, "user: text", or "user: …" while it uploads. The
 * activity calls add for each new message, and add refreshes the list only once a view exists.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.chat_function.chat.objects.Message;

/**
 * The list of a chat's messages.
 */
public class MH25_Fragment_1 extends Fragment {
    public static final String ACTION_WHEN_HAVE_NEW_MESSAGE = "ACTION_WHEN_HAVE_NEW_MESSAGE";

    /**
     * The only store of the messages; the adapter wraps this same list, so anything added before
     * onCreateView still shows when the view is built.
     */
    private final ArrayList<Message> messages = new ArrayList<>();
    private ArrayAdapter<Message> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, messages);
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Called before onCreateView runs, this only stores the message, because there is no adapter
     * yet to refresh.
     */
    public void add(Message message) {
        messages.add(message);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
