/*
 * Lists the members of a HomeFamily with name, role and a delete button. The button's position tag
 * lets the single shared delete listener tell which member was tapped. The holder field is
 * overwritten on each call and is meaningful only within one getView.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.model.TextBundle;

import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter {
    private List members;
    private FamilyMemberHolder holder = null;
    private Context context;
    private HomeFamily family;
    private android.view.View.OnClickListener deleteListener;

    public FamilyMemberAdapter(Context ctx, HomeFamily family, android.view.View.OnClickListener deleteListener) {
        this.context = ctx;
        this.family = family;
        // Each member is a TextBundle whose first text is the name and whose fourth text is the
        // role code.
        this.members = family.getList();
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return this.members.size();
    }

    @Override
    public Object getItem(int position) {
        return this.members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        this.holder = null;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (view == null) {
            view = inflater.inflate(R.layout.family_people_item, parent, false);
            this.holder = new FamilyMemberHolder();
            this.holder.avatar = (ImageView) view.findViewById(R.id.imageView);
            this.holder.nameText = (TextView) view.findViewById(R.id.familyTextView);
            this.holder.roleText = (TextView) view.findViewById(R.id.tv_people);
            this.holder.deleteButton = (ImageView) view.findViewById(R.id.delete);
            view.setTag(this.holder);
        } else {
            this.holder = (FamilyMemberHolder) view.getTag();
        }
        // The tag is reset on every bind because a recycled row may now show another position.
        this.holder.deleteButton.setTag(Integer.valueOf(position));
        TextBundle member = (TextBundle) getItem(position);
        // A fourth text of "1" gets the first role label and anything else gets the second; a null
        // fourth text would throw here.
        this.holder.roleText.setText(member.getFourthText().equals("1") ? "管理员" : "成员");
        this.holder.nameText.setText(member.getFirstText());
        // The delete button shows only when the family's permissions equal 1 and the member's role
        // code is not "1", so role "1" members never get a delete button.
        if (this.family.getPermissions() == 1) {
            this.holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.holder.deleteButton.setVisibility(View.GONE);
        }
        if (member.getFourthText().equals("1")) {
            this.holder.deleteButton.setVisibility(View.GONE);
        }
        this.holder.deleteButton.setOnClickListener(this.deleteListener);
        return view;
    }
}
