/*
 * Lists a department's contents as delegate-rendered rows. The rows are a search bar, a path row
 * for the current department, child departments collapsed to three, an expand row, a divider, and
 * then the members. The constructor registers the delegates through initDelegates. Subclasses
 * reshape the adapter by overriding createMemberDelegate, createPathDelegate, buildItems and
 * showPath. Click handlers read the listener fields only when a click happens, so the listeners
 * may be set after construction or left null. Only refresh rebuilds the rows; the setters only
 * store data.
 */
package com.cybezo.department.adapter;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.view.View;

import com.cybezo.department.delegate.DepartmentItemSimpleDelegate;
import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.department.delegate.PathElement;
import com.cybezo.department.delegate.TitlePathDelegate;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentChildrenAndMembersAdapter extends EmptyableListDelegationAdapter<Serializable> {
    protected Context context;
    private final List<Department> departments = new ArrayList<Department>();
    private final List<Contact> members = new ArrayList<Contact>();
    protected ItemClickListener<Contact> contactClickListener;
    ItemClickListener<Department> departmentClickListener;
    boolean expanded = false;
    protected Department department;
    private DepartmentItemSimpleDelegate departmentDelegate;
    private DepartmentMemberItemDelegate memberDelegate;


    public DepartmentChildrenAndMembersAdapter(Context context) {
        this.context = context;
        // Runs in the constructor, so subclass overrides of the hooks run before the subclass's
        // own constructor body and must not depend on fields it sets.
        initDelegates(context);
    }

    public void setDepartmentClickListener(ItemClickListener<Department> departmentClickListener) {
        this.departmentClickListener = departmentClickListener;
    }

    /**
     * 初始化需要的Delegate
     *
     * @param context 生成View需要
     */
    protected void initDelegates(Context context) {
        departmentDelegate = new DepartmentItemSimpleDelegate(context) {
            @Override
            public void onItemClick(View v, Department obj, int position) {
                if (departmentClickListener != null) departmentClickListener.onItemClick(v, obj, position);
            }
        };
        memberDelegate = createMemberDelegate(context);

        addDelegate(departmentDelegate);
        addDelegate(memberDelegate);
        addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View v, ExpandElement obj, int position) {
                // Toggles against the state stored in the clicked row, then rebuilds so the
                // department list grows or shrinks.
                expanded = !obj.expand;
                refresh();
            }
        });
        addDelegate(new DividerElementDelegate(context));

        TitlePathDelegate pathDelegate = createPathDelegate(context);
        pathDelegate.setItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View v, Department obj, int position) {
                // The path row always reports position 0 to the listener, not the adapter
                // position.
                if (departmentClickListener != null)
                    departmentClickListener.onItemClick(v, obj, 0);
            }
        });
        addDelegate(pathDelegate);
    }

    public void setDepartment(Department mDepartment) {
        this.department = mDepartment;
        // A null department leaves the member delegate with the director it was given before.
        if (mDepartment != null) {
            memberDelegate.setCurrentUser(mDepartment.getDirector());
        }
    }

    protected DepartmentMemberItemDelegate createMemberDelegate(Context context) {
        // The select subclass builds this delegate with true in place of false.
        return new DepartmentMemberItemDelegate(context, SettingProvider.getContact(context), false) {
            @Override
            public void onItemClick(View v, Contact obj, int position) {
                if (contactClickListener != null) {
                    contactClickListener.onItemClick(v, obj, position);
                }
            }
        };
    }

    public void setContactClickListener(ItemClickListener<Contact> contactClickListener) {
        this.contactClickListener = contactClickListener;
    }

    protected TitlePathDelegate createPathDelegate(Context context) {
        // The height is given as 34 dp and converted to pixels; the root-select subclass uses 52
        // dp, false and a transparent background.
        return new TitlePathDelegate(context, SystemHelper.dpToPx(context, 34.0F), true,
                context.getResources().getColor(R.color.item_default_background),
                context.getResources().getColor(R.color.goto_path_clickable_text),
                context.getResources().getColor(R.color.goto_path_default_text),
                R.drawable.vector_arrow_route);
    }

    public void setDepartments(List<Department> mDepartments) {
        departments.clear();
        if (mDepartments != null) {
            departments.addAll(mDepartments);
        }
    }


    @Override
    public boolean isEmpty() {
        return departments.size() + members.size() <= 0;
    }

    public void refresh() {
        setItems(buildItems());
    }

    public void setMembers(List<Contact> mMembers) {
        members.clear();
        if (mMembers != null) {
            members.addAll(mMembers);
        }
        // Notifies without rebuilding, so new members appear only after refresh calls buildItems.
        notifyDataSetChanged();
    }

    protected List<Serializable> buildItems() {
        List<Serializable> elements = new ArrayList<Serializable>();
        //添加搜索栏
        elements.add(new SearchElement(context.getString(R.string.search_colleagues)));
        //添加当前部门路由表
        if (this.department != null) {
            // Any exception from building the path, including a null array making addAll throw, is
            // printed, and the path row is still added, empty if nothing was copied.
            List paths = new ArrayList();
            try {
                paths.addAll(department.getPathDepartmentArray());
            }catch (Exception e){
                e.printStackTrace();
            }
            elements.add(new PathElement(paths, showPath()));
        }
        // 部门列表
        int departmentSize = departments.size();
        // Same collapse rule as the folder list: above three departments only the first three show
        // until expanded, and an expand row carrying the total count follows.
        if (departmentSize > 0) {
            if (!expanded && departmentSize > 3) {
                elements.addAll(departments.subList(0, 3));
            } else {
                elements.addAll(departments);
            }
            // 显示展开栏
            if (departmentSize > 3)
                elements.add(new ExpandElement(expanded, departmentSize));
            // 部门分割线
            elements.add(new DividerElement());
        }
        // 添加人员列表
        if (!members.isEmpty()) {
            elements.addAll(members);
        }
        return elements;
    }

    /**
     * Passed to the path row; the root-select subclass returns false.
     */
    protected boolean showPath(){
        return true;
    }

}
