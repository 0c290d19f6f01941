/*
 * Lets the user pick one toilet authority from a grid built from the authority string array, in
 * either add mode or edit mode as chosen by the "isadd" extra. A grid tap stores the choice in
 * authority and sets isSubmit, and the bottom button reads both fields. In add mode the button
 * opens the add-toilet screen with the choice. In edit mode it returns the choice to the caller,
 * and either way this screen then closes.
 */
package com.wellatro.mobilewc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.adapter.AdapterAuthorityGrid;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.entity.EntityState;
import com.wellatro.mobilewc.utile.IsConnectWeb;

import java.util.ArrayList;

/**
 * 添加选择权属,编辑选择权属
 */
public class ActivityAuthorityChoice extends ActivityBase implements AdapterView.OnItemClickListener  {
    /** 标记是否选择权属 */
    private boolean isSubmit = false;
    /** 选择的权属 */
    private String authority;
    /**
     * Read from the "isadd" extra with a default of false, so a caller that omits the extra gets
     * edit mode.
     */
    private boolean isadd;
    private Button buttonSearch;
    private String[] data;
    private AdapterAuthorityGrid adapterGrid;
    private ArrayList<EntityState> entityStates;
    /**
     * Only forwarded in add mode; edit mode ignores it.
     */
    private String kind;

    @Override
    public void initView() {
        setContentView(R.layout.activity_authority_choice);
        Intent intent = getIntent();
        kind=intent.getStringExtra("kind");
        isadd=intent.getBooleanExtra("isadd", false);
        buttonSearch=(Button) findViewById(R.id.button_add_wc);
        TitleView titleView=new TitleView(getActivity());
        if(isadd){
            buttonSearch.setText("添加厕所") ;
            titleView.MidTextView("添加厕所");
        }else{
            buttonSearch.setText("确定");
            titleView.MidTextView("修改厕所");
        }
        titleView.LeftButton(R.drawable.icon_back, 0);
        titleView.ImageButton_left().setOnClickListener(this);
        GridView gridView=(GridView)findViewById(R.id.gridview_authoritychoice);
        adapterGrid=new AdapterAuthorityGrid(getActivity());
        gridView.setAdapter(adapterGrid);
        // The names must be loaded before addData runs, because grid position i is later mapped
        // back to data[i].
        data=getResources().getStringArray(R.array.authority);
        entityStates=new ArrayList<EntityState>();
        addData();
        gridView.setOnItemClickListener(this);
        buttonSearch.setOnClickListener(this);
    }
    /**
     * Builds one entry per name in array order and sets state=1 on the last three. With six names,
     * data.length - i < 4 holds for i = 3, 4 and 5 only.
     */
    private void addData() {
        for (int i = 0; i < data.length; i++) {
            EntityState entityState=new EntityState();
            entityState.name=data[i];
            if(data.length-i<4){
                entityState.state=1;
            }
            entityStates.add(entityState);
        }
        adapterGrid.setObjs(entityStates);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Marks the tapped entry with isEnabled=false and re-enables the others, so at most one
        // entry is marked at a time. The updated list is then handed back to the adapter.
        isSubmit = true;
        // Taken from the resource array rather than the adapter, which relies on addData having
        // kept the same order.
        authority=data[position];
        ArrayList<EntityState> entityStates=adapterGrid.getObjs();
        for (int i =0; i <entityStates.size(); i++) {
            if(i==position){
                entityStates.get(i).isEnabled=false;
            }else{
                entityStates.get(i).isEnabled=true;
            }
        }
        
        adapterGrid.setObjs(entityStates);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_title_left:
            finish();
            break;
        case R.id.button_add_wc:
            // The network (Wi-Fi or mobile) is checked first, so without one the network toast
            // shows even when nothing is selected.
            if(!IsConnectWeb.isNetworkConnected(getActivity()) ){
                Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
            }else if(!isSubmit){
                Toast.makeText(getActivity(), "请选择权属!", Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent();
                intent.putExtra("authority", authority);
                // Add mode forwards the choice and kind to ActivityAddWC. Edit mode returns the
                // authority to the caller with RESULT_FIRST_USER.
                if(isadd){
                    intent.setClass(getActivity(), ActivityAddWC.class);
                    intent.putExtra("kind", kind);
                    startActivity(intent);
                }else{
                    setResult(RESULT_FIRST_USER, intent);
                }
                finish();
            }
            break;

        default:
            break;
        }
        
    }

}
