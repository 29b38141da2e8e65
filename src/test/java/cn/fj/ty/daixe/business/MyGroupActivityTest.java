/*
 * Seeds users whose RecommendUser is the logged-in user's phone, plus one recommended by another
 * number. It checks that the team screen lists only the two recommended users with a count of 2 in
 * its title. Rows show gender text, and the default portrait appears only when none is set.
 * Tapping a row opens SalesmanActivity, and 马上推广 opens ShareActivity with the user's link. An
 * empty team shows a hint dialog and a count of 0.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;

/** J25: my team (Xdy/MyTeam) and 马上推广. */
public class MyGroupActivityTest extends AppTest {
    @Test
    public void teamListsTheUsersIRecommendedAndPromoteOpensTheShare() throws Exception {
        JSONObject me = State.addUser("13900000301", "pw0301");
        JSONObject li = State.addUser("13900000302", "pw").put("NickName", "小李").put("Sex", "2")
                .put("CompanyName", "厦门信贷").put("RecommendUser", "13900000301");
        State.addUser("13900000303", "pw").put("NickName", "小赵").put("RecommendUser", "13900000301").put("HeadPortrait",
                State.putFile("head303.png", Files.readAllBytes(Paths.get("src/main/res/drawable/share_image.png"))));
        // Recommended by another number, so it must not appear in the team.
        State.addUser("13900000304", "pw").put("NickName", "别人的").put("RecommendUser", "13900000999");
        login("13900000301", "pw0301");
        MyGroupActivity group = start(MyGroupActivity.class);
        waitFor("team", () -> screen(group).contains("我的团队(2)"));
        ListView list = ((PullToRefreshListView) group.findViewById(R.id.group_list)).getRefreshableView();
        List<List<String>> rows = rows(list);
        assertEquals(2, rows.size());
        // Sex "2" is shown as 女.
        assertTrue(rows.toString(), rows.get(0).containsAll(Arrays.asList("小李", "女", "厦门信贷")));
        assertEquals("小赵", rows.get(1).get(0));
        // Adapter positions run one ahead of the row indexes: position 1 is the member without a
        // portrait, position 2 the one with.
        View plain = list.getAdapter().getView(1, null, list), portrait = list.getAdapter().getView(2, null, list);
        assertEquals(R.drawable.default_user, shadowOf(((ImageView) plain.findViewById(R.id.group_header)).getDrawable()).getCreatedFromResId());
        // A member with a stored portrait gets a drawable not made from default_user.
        assertNotEquals(R.drawable.default_user, shadowOf(((ImageView) portrait.findViewById(R.id.group_header)).getDrawable()).getCreatedFromResId());

        clickRow(list, 0);
        assertEquals(li.getString("XdyGuid"), next(group, SalesmanActivity.class).getIntent().getStringExtra("Guid"));
        group.findViewById(R.id.btn_right_button).performClick();
        ShareActivity share = next(group, ShareActivity.class);
        // The share url is the share_link string plus "?id=" and the user's XdyGuid.
        assertEquals(group.getString(R.string.share_link) + "?id=" + me.getString("XdyGuid"), share.getIntent().getStringExtra("url"));
        assertTrue(screen(share).contains("我要推广"));
    }

    @Test
    public void anEmptyTeamTellsHowToGrowIt() {
        login("13900000305", "pw0305");
        MyGroupActivity group = start(MyGroupActivity.class);
        // An empty team reports its hint in a dialog rather than in the list.
        waitFor("empty hint", () -> dialog().toString().contains("您还没有团队成员"));
        assertTrue(screen(group).contains("我的团队(0)"));
    }
}
