/*
 * Robolectric tests of the script list (ConversationActivity) and its editor
 * (ConversationAddActivity), run against the server that ScreenBase starts. Scripts are seeded
 * through api.saveConversation. The list is opened and polled until its adapter holds the first
 * page. Rows are created by measuring and laying out the RecyclerView at 480x800, after which
 * their view holders can be looked up. Deletes go through the long-press confirm dialog. Loading
 * finishes asynchronously, so after each action the tests wait on the adapter or read the server
 * again through onServer. In the long test the steps must stay in order, because each later count
 * depends on how many pages have been loaded.
 */
package com.zs0760.ime.screens;

import static com.zs0760.ime.Start.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import app.panel.ImagePreviewView;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.zs0760.ime.R;
import com.zs0760.ime.adapter.MyConversationAdapter;
import com.zs0760.ime.api.model.*;
import com.zs0760.ime.api.resp.*;
import com.zs0760.ime.ui.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The conversation scripts list and its editor. */
public class ConversationTest extends ScreenBase {
    private List<MyConversationBean> onServer() throws Exception {
        // Page 1 with size 100, more than these tests ever create, so the whole server list comes
        // back.
        return ScreenBase.<BaseResp<MyConversationListWrapper>>call(c -> api.getConversations(1, 100, c)).getData().getList();
    }

    private void add(String content) throws Exception {
        // Saves a new script with no images and fails the test unless the server answers with code
        // 0.
        assertEquals(0, ScreenBase.<CommonResp>call(c -> api.saveConversation("0", content, 1, new ArrayList<>(), c)).getCode().intValue());
    }

    private static MyConversationAdapter adapter(Activity activity) {
        return (MyConversationAdapter) ((RecyclerView) activity.findViewById(R.id.lvConversation)).getAdapter();
    }

    /** Opens the list and waits for its first page of n. */
    private static Activity open(int n) throws Exception {
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        // Waits for an exact count, so n must equal the size of the first page. That is 30 when 31
        // scripts are seeded, and 2 on a fresh server.
        waitUntil("first page", () -> adapter(activity).getItemCount() == n);
        return activity;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.lvConversation);
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out first. A position outside the laid-out rows has no holder, and .itemView then throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void delete(Activity activity, int position) {
        // The long press only asks for confirmation; the delete is sent when OK is tapped in the
        // dialog.
        row(activity, position).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这条话术吗？", text(confirm, R.id.tvMsg));
        tap(confirm.findViewById(R.id.btnOk));
    }

    @Test
    public void listPagesRefreshesEditsDeletesAndLoadsMore() throws Exception {
        // With the two scripts a fresh server already holds, 31 seeded scripts fill one page of 30
        // with more left over.
        for (int i = 1; i <= 31; i++) add("话术" + i);
        Activity activity = open(30);
        MyConversationAdapter adapter = adapter(activity);
        // opened on its own, the list opens no editor on top
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Newest first: the script added last is at position 0.
        assertEquals("话术31", ((TextView) row(activity, 0).findViewById(R.id.tvContent)).getText().toString());

        // pulling down refreshes: what was added meanwhile shows
        add("新话术");
        View refresh = activity.findViewById(R.id.erlConversation);
        // Drags down on the refresh layout at x 9: down at y 10, moves to 40 and then 400, and
        // lifts at 400.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) touch(refresh, e[0], 9, e[1]);
        waitUntil("refreshed", () -> "新话术".equals(adapter.getItem(0).getContent()));
        // Refresh replaces the page instead of appending to it: still 30 items, now 新话术 followed
        // by 话术31 down to 话术3.
        assertEquals(30, adapter.getItemCount());

        // a tap opens the editor on that script
        row(activity, 0).performClick();
        // The editor intent carries the tapped script's id as the String extra contentId.
        assertEquals(String.valueOf(adapter.getItem(0).getMy_content_id()), shadowOf(activity).getNextStartedActivity().getStringExtra("contentId"));

        // long-press and confirm deletes it on the server and in the list
        delete(activity, 0);
        waitUntil("deleted", () -> "话术31".equals(adapter.getItem(0).getContent()));
        // Checks the server, not just the adapter.
        assertFalse(onServer().stream().anyMatch(c -> c.getContent().equals("新话术")));

        // scrolling to the end loads the next page, the last one
        ((RecyclerView) activity.findViewById(R.id.lvConversation)).scrollBy(0, 100000);
        // 33 is every script on the server: the 31 seeded plus the two it started with, now that
        // 新话术 is gone. The last item is one of the two initial scripts.
        waitUntil("second page", () -> adapter.getItemCount() == 33);
        assertEquals("您好，欢迎光临！本周新品上架，欢迎到店体验。", adapter.getItem(32).getContent());
        // The short last page also shows a toast saying there is nothing more.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // a delete after load-more reloads the list from page 1
        ((RecyclerView) activity.findViewById(R.id.lvConversation)).scrollBy(0, -100000);
        delete(activity, 0);
        // The server now holds 32, but the list is back to page 1 only: 30 items starting at 话术30.
        waitUntil("reloaded after the delete", () -> adapter.getItemCount() == 30 && "话术30".equals(adapter.getItem(0).getContent()));

        // so does a save in the editor after load-more
        ((RecyclerView) activity.findViewById(R.id.lvConversation)).scrollBy(0, 100000);
        // 32 is everything on the server after that delete.
        waitUntil("second page again", () -> adapter.getItemCount() == 32);
        activity.findViewById(R.id.imgAdd).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        // The + button opens the editor for a new script, so the intent has no contentId.
        assertFalse(editor.hasExtra("contentId"));
        add("保存的话术");
        // The script is saved through the API. The editor's RESULT_OK, delivered here, is what
        // must make the list reload.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
        // 33 scripts are on the server; page 1 shows 30, with the one just saved on top.
        waitUntil("reloaded after the save", () -> adapter.getItemCount() == 30 && "保存的话术".equals(adapter.getItem(0).getContent()));
    }

    @Test
    public void editCommandOpensTheEditorOnTopOnceNotAgainOnRecreate() {
        // An orgUuid extra on the list's intent makes it open the editor straight away, for a new
        // script, with request code 100.
        Intent command = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class).putExtra("orgUuid", "");
        org.robolectric.android.controller.ActivityController<ConversationActivity> list = Robolectric.buildActivity(ConversationActivity.class, command).setup();
        ShadowActivity.IntentForResult editor = shadowOf(list.get()).getNextStartedActivityForResult();
        assertEquals(ConversationAddActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertFalse(editor.intent.hasExtra("contentId"));
        assertEquals(100, editor.requestCode);
        // Recreating with the same intent must not queue another editor start.
        list.recreate();
        assertNull(shadowOf(list.get()).getNextStartedActivityForResult());
    }

    @Test
    public void deleteRefusedByServerKeepsTheItem() throws Exception {
        // A fresh server holds two scripts.
        Activity activity = open(2);
        MyConversationAdapter adapter = adapter(activity);
        // already deleted elsewhere: the server refuses, the list stays as it is
        String id = String.valueOf(adapter.getItem(0).getMy_content_id());
        // Deletes the script through the API first, so the list's own delete targets a script that
        // is already gone.
        assertEquals(0, ScreenBase.<CommonResp>call(c -> api.deleteConversation(id, c)).getCode().intValue());
        delete(activity, 0);
        // Idles the looper, lets background work run for 300 ms of real time, then idles again, so
        // the refused reply is handled before the count is checked.
        idle(500);
        Thread.sleep(300);
        idle(500);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void editorLoadsAddsPickedImagesAndSavesThemUploaded() throws Exception {
        // Edits the newest script on the server.
        MyConversationBean first = onServer().get(0);
        // Granted up front so that adding images goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConversationAddActivity.class).putExtra("contentId", "" + first.getMy_content_id());
        ConversationAddActivity activity = Robolectric.buildActivity(ConversationAddActivity.class, open).setup().get();
        EditText content = activity.findViewById(R.id.edtContent);
        // The content loads from the server asynchronously. A contentId in the intent puts the
        // editor in edit mode, which the title checked below shows.
        waitUntil("loaded", () -> content.getText().toString().equals(first.getContent()));
        assertEquals("编辑话术", ((TextView) activity.findViewById(R.id.include_title)).getText().toString());

        // "+" opens the picker; two picked come back as tiles before "+"
        ViewGroup images = activity.findViewById(R.id.fblImage);
        assertEquals(View.VISIBLE, images.getVisibility());
        // The last child of the image box is the + tile.
        images.getChildAt(images.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EasyPhotosActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<Photo> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(f.toPath(), name.getBytes());
            // Two small files in the cache dir, wrapped as Photo records and returned under the
            // key the picker's result uses.
            photos.add(new Photo(name, Uri.fromFile(f), f.getPath(), 0, 5, 0, "image/jpeg"));
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        // Two picked images plus the + tile make 3 children, with the pictures first.
        assertEquals(3, images.getChildCount());
        assertTrue(images.getChildAt(0) instanceof ImagePreviewView);
        // Each tile's tag equals an Img built from the picked file's local path.
        assertEquals(new Img(0, "", photos.get(0).path), images.getChildAt(0).getTag());

        // a tile's delete drops it; "完成" saves text and images (uploaded) and tells the list to reload
        images.getChildAt(1).findViewById(R.id.imgDelete).performClick();
        // One picture and the + tile remain.
        assertEquals(2, images.getChildCount());
        // The surrounding spaces are trimmed before saving, as the server copy checked below
        // shows.
        content.setText("  改过的话术  ");
        activity.findViewById(R.id.include_tv_right).performClick();
        // Saving finishes the activity, so polling isFinishing waits for both the upload and the
        // save.
        waitUntil("saved", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MyConversationBean saved = onServer().stream().filter(c -> c.getMy_content_id() == first.getMy_content_id()).findFirst().get();
        assertEquals("改过的话术", saved.getContent());
        assertEquals(1, saved.getImg_list().size());
        // The remaining picture was uploaded: its stored path is on the server under files/.
        assertTrue(saved.getImg_list().get(0).getImg_path().startsWith(server.baseUrl() + "files/"));
    }
}
