/*
 * Shows the phone's contacts in a sorted, searchable, multi-select list and passes the chosen ones
 * on to SettingPhoneBookPairUI. init must run before initData, because initData uses the views and
 * lists that init creates. initData installs a main-looper Handler and calls loadContacts, which
 * reads the Contacts provider on a worker thread, builds one SortModel per numbered row with a
 * sort letter and a spelling token, and posts the list back. The handler sorts the list and
 * resetContent copies it into mCurrentContactList. The search box, side letter bar, row clicks and
 * select-all box all act on mCurrentContactList and keep selectNum and mSelectContactList in step.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.SortModel;
import cn.selnorex.common.model.SortToken;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.CharacterParser;
import cn.selnorex.common.utils.PinyinComparator;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.ContactRecyclerAdapter;
import cn.selnorex.common.view.ui.custom.WordView;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Des   : 手机本地联系人列表UI
 */

public class SettingPhoneBookUI extends BaseUI {
    private static final String TAG = "SettingPhoneBookUI";
    /**
     * Message code that loadContacts posts and handleMessage checks; other codes are ignored.
     */
    private static final int HANDLER_UPDATE_UI = 1000;
    private Button btn_setting_phone_book_done;//下一步
    private ContactRecyclerAdapter recyclerAdapter;
    private RecyclerView rv_contacts;   //联系人显示列表
    private CheckBox cb_setting_phone_book; //全选
    private WordView wv_profile_country_word;
    private EditText etSearch;          //搜索
    private TextView tv_select_num;   //选择了几个联系人
    /**
     * Shown by updateSelectText. resetContent and initData set it to 0, and row clicks and the
     * select-all box change it.
     */
    private int selectNum;              //选择联系人的数量

    private List<SortModel> mAllContactsList;//存储每次查询后的所有结果集List
    private List<SortModel> mCurrentContactList;//当前显示界面的List
    /**
     * Null until initData calls clearSelectContactList. resetContent replaces it with a new list
     * rather than clearing it.
     */
    private List<SortModel> mSelectContactList;//选择完成的联系人列表
    private List<SortModel> mSearchContactList;//搜索到的list
    private CharacterParser characterParser;     //汉字转化为拼音
    private PinyinComparator pinyinComparator;  //根据拼音来排列ListView里面的数据类

    /**
     * Shared by both sortKey parsers: one or more characters in the range U+4E00 to U+9FA5.
     */
    private String chReg = "[\\u4E00-\\u9FA5]+"; // 正则-汉字

    public SettingPhoneBookUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // initView runs before initListener because the listeners are attached to the fields it
        // sets.
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_phone_book, null);
        initView();
        initListener();
    }

    private void initView() {
        etSearch = (EditText) middle.findViewById(R.id.et_search);
        wv_profile_country_word = (WordView) middle.findViewById(R.id.wv_profile_country_word);
        tv_select_num = (TextView) middle.findViewById(R.id.tv_select_num);
        rv_contacts = ViewUtil.setRecyclerView(context, (RecyclerView) middle.findViewById(R.id.rv_contacts));
        cb_setting_phone_book = (CheckBox) middle.findViewById(R.id.cb_setting_phone_book);
        btn_setting_phone_book_done = (Button) middle.findViewById(R.id.btn_setting_phone_book_done);

        characterParser =  CharacterParser.getInstance();
        // Created once here. Later code clears or reassigns these lists but never sets them to
        // null.
        mAllContactsList = new ArrayList<>();
        mCurrentContactList = new ArrayList<>();
        mSearchContactList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();

        recyclerAdapter = new ContactRecyclerAdapter();
        rv_contacts.setAdapter(recyclerAdapter);
    }

    private void initListener() {
        setOnClickListener(btn_setting_phone_book_done,
                cb_setting_phone_book,
                middle.findViewById(R.id.iv_phone_book_search_cancel));

        //输入变化监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = etSearch.getText().toString();//获取搜索框字符

                if (mSearchContactList.size() > 0) mSearchContactList.clear();

                // An empty query leaves mSearchContactList empty, so the full list is shown. A
                // query with no matches also falls back to the full list instead of an empty
                // screen.
                if (!TextUtils.isEmpty(content)) {//如果搜索内容不为空
                    mSearchContactList = search(content);
                    //根据a-z进行排序源数据
                    Collections.sort(mSearchContactList, pinyinComparator);
                }
                // Each change of the query goes through resetContent, so any checked rows are
                // unchecked.
                resetContent(mSearchContactList == null || mSearchContactList.size() <= 0 ? mAllContactsList : mSearchContactList);
            }
        });

        //点击联系人列表右侧字母，进行快速定位
        wv_profile_country_word.setOnWordClickListener(new WordView.OnWordClickListener() {
            @Override
            public void onWordClick(View view, String s, int index) {
                //遍历切换的内容
                for (int i = 0; i < mCurrentContactList.size(); i++) {
                    //遍历内容逐一比较找出与点击的气泡字母相匹配的第一个SortModel对象,并显示到屏幕的第一条显示
                    if (mCurrentContactList.get(i).sortLetters.equals(s)) {
                        ((LinearLayoutManager) rv_contacts.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
        //每个item点击的事件监听
        recyclerAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //设置每一行的点击 (0为选中，1为未选中)
                final SortModel mContent = mCurrentContactList.get(position);
                // Toggles between 0 (checked) and 1 (unchecked). The SortModel objects are the
                // same ones held in mAllContactsList, so the flag changes there as well.
                mContent.check = mContent.check == 0 ? 1 : 0;
                mCurrentContactList.set(position, mContent);
                //刷新
                if (recyclerAdapter != null) recyclerAdapter.notifyDataSetChanged();

                // Comparing the old and new counts changes the button background only when the
                // count crosses zero: 1→0 turns it grey, 0→1 turns it blue, and 2→3 leaves it as
                // is.
                int lastSelectNum = selectNum;

                if (mContent.check == 0) {
                    selectNum++;
                    //增加至选择组合列表中
                    mSelectContactList.add(mContent);
                } else {
                    selectNum--;
                    //移除至选择组合列表中
                    mSelectContactList.remove(mContent);
                }

                if (lastSelectNum > 0 && selectNum == 0) {
                    btn_setting_phone_book_done.setBackgroundResource(R.mipmap.phone_book_btn_gray);
                } else if (lastSelectNum == 0 && selectNum > 0) {
                    btn_setting_phone_book_done.setBackgroundResource(R.mipmap.phone_book_btn_blue);
                }

                updateSelectText();
            }
        });
        //全选点击的监听事件
        cb_setting_phone_book.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Only sets the button colour and, when checked, selectNum. The row models and
            // mSelectContactList are updated in onClick for the same box. This also fires from
            // setChecked(false) in resetContent, which turns the button grey.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_setting_phone_book_done.setBackgroundResource(R.mipmap.phone_book_btn_blue);
                    selectNum = mCurrentContactList.size();
                } else {
                    btn_setting_phone_book_done.setBackgroundResource(R.mipmap.phone_book_btn_gray);
                }
            }
        });
    }

    /**
     * 搜索函数
     * 使用字符串比对进行搜索
     *
     * @param searchContent 搜索的内容
     * @return 匹配的联系人列表
     */
    private List<SortModel> search(String searchContent) {
        // Always searches mAllContactsList and returns a new list, which the caller stores as
        // mSearchContactList.
        List<SortModel> filterList = new ArrayList<SortModel>();
        // A query starting with a digit, '/' or '+' is matched as a number. Any other query is
        // matched against the name and spellings.
        if (searchContent.matches("^([0-9]|[/+]).*")) {//使用正则表达式判断搜索字符串是否以数字、加号或斜杠开头
            // Removes hyphens and whitespace, e.g. "12-34 5" becomes "12345", before comparing
            // with simpleNumber.
            String simpleStr = searchContent.replaceAll("\\-|\\s", "");
            //循环遍历整个联系人列表
            for (SortModel contact : mAllContactsList) {
                //将号码进行正则过滤后进行比对
                if (contact.number != null && contact.name != null) {//当号码和名字不为空的时候
                    // The stripped query is matched against simpleNumber and the raw query against
                    // the name. The contains check on filterList keeps a contact from being added
                    // twice.
                    if ((contact.simpleNumber.contains(simpleStr) || contact.name.contains(searchContent)) && !filterList.contains(contact)) {//如果号码包含搜索内容或者名字包含搜索内容并且这个对象不在搜索的列表中
                        filterList.add(contact);//加入到搜索的列表中(以便显示)
                    }
                }
            }
        } else {//如果是汉字，则使用汉语拼音
            //循环遍历整个联系人列表
            for (SortModel contact : mAllContactsList) {
                //将名字，拼音，号码进行匹配
                if (contact.number != null && contact.name != null) {
                    // Case-insensitive match against the name, the sortKey with spaces removed,
                    // simpleSpell and wholeSpell. A match on any one of them adds the contact,
                    // e.g. "zs" matches a simpleSpell of "ZS".
                    boolean matchName = contact.name.toLowerCase(Locale.CHINESE).contains(searchContent.toLowerCase(Locale.CHINESE));
                    boolean matchSortKey = contact.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(searchContent.toLowerCase(Locale.CHINESE));
                    boolean matchSimpleSpell = contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(searchContent.toLowerCase(Locale.CHINESE));
                    boolean matchWholeSpell = contact.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(searchContent.toLowerCase(Locale.CHINESE));
                    if ((matchName || matchSortKey || matchSimpleSpell || matchWholeSpell) && !filterList.contains(contact))
                        filterList.add(contact);
                }
            }
        }
        return filterList;
    }

    /**
     * 更新界面显示内容
     *
     * @param results 要显示的联系人列表
     */
    private synchronized void resetContent(List<SortModel> results) {
        // results must not be mCurrentContactList itself, or the clear below would empty it before
        // addAll. Every caller passes mAllContactsList or mSearchContactList.
        selectNum = 0;
        // A new list, as the one handed on by done may still be read by the next screen.
        mSelectContactList = new ArrayList<>();
        mCurrentContactList.clear();
        //重置状态
        for (SortModel sortModel : results) {
            // Every row shown after a reset starts unchecked, which matches selectNum being 0.
            sortModel.check = 1;//重置 全为未选状态
        }
        mCurrentContactList.addAll(results);
        if (recyclerAdapter != null)
            recyclerAdapter.addDatas(mCurrentContactList);

        // If the box was checked, this fires its change listener, which turns the done button
        // grey.
        cb_setting_phone_book.setChecked(false);
        updateSelectText();
        // Each new result set starts from its first row.
        rv_contacts.scrollToPosition(0);
    }

    /**
     * 更新选择的数量
     */
    private void updateSelectText() {
        // For example, 3 checked out of 20 shown reads as the s_selected text followed by "3/20".
        tv_select_num.setText(context.getString(R.string.s_selected) + " " + selectNum + "/" + mCurrentContactList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone_book_search_cancel://搜索取消
                clearSearchList();
                break;
            case R.id.btn_setting_phone_book_done:  //完成联系人选择 进入连接手环页面
                //检查是否有选择联系人
                if (mSelectContactList.size() > 0 && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                    if (bundle == null)
                        bundle = new Bundle();
                    // The cast holds because mSelectContactList is only ever assigned an
                    // ArrayList. putParcelableArrayList requires SortModel to be Parcelable.
                    bundle.putParcelableArrayList("select_contact_list", (ArrayList<? extends Parcelable>) mSelectContactList);
                    // Clearing the box fires afterTextChanged, which calls resetContent. That
                    // gives this screen a new selection list, so the list in the bundle is no
                    // longer changed here.
                    etSearch.setText("");
                    UIManager.INSTANCE.changeUI(SettingPhoneBookPairUI.class, bundle, false);
                }
                break;
            case R.id.cb_setting_phone_book:    //全选、不选列表中所有联系人
                // CompoundButton toggles before it calls the click listener, so this is already
                // the new state.
                boolean isCheck = cb_setting_phone_book.isChecked();
                //更新UI数据
                for (int i = 0; i < mCurrentContactList.size(); i++) {
                    SortModel model = mCurrentContactList.get(i);
                    // 0 means checked and 1 means unchecked, the same code the row click uses.
                    model.check = isCheck ? 0 : 1;//全选？
                    mCurrentContactList.set(i, model);
                }
                recyclerAdapter.addDatas(mCurrentContactList);
                //清空选择组合列表
                clearSelectContactList();
                //全选状态
                if (isCheck)
                    mSelectContactList.addAll(mCurrentContactList);
                // With all 20 rows selected the counter reads "20/20". Unselecting gives "0/20".
                selectNum = isCheck ? mCurrentContactList.size() : 0;
                updateSelectText();
                break;
        }
    }

    @Override
    public void initData() {
        selectNum = 0;
        cb_setting_phone_book.setChecked(false);
        if (handler == null) {
            // The main looper makes handleMessage run on the UI thread, where the views may be
            // touched. The handler is created once and reused on later visits.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == HANDLER_UPDATE_UI) {
                        // A null payload keeps the previous mAllContactsList.
                        if (msg.obj != null) {
                            mAllContactsList = (List<SortModel>) msg.obj;
                        }
                        // Sorted in place with pinyinComparator before display, so search results
                        // and the letter bar see this order.
                        Collections.sort(mAllContactsList, pinyinComparator);
                        resetContent(mAllContactsList);
                        recyclerAdapter.addDatas(mCurrentContactList);
                        // 添加尾部
                        View footer = LayoutInflater.from(context).inflate(R.layout.item_phone_book_contact_footer, rv_contacts, false);
                        // The footer is set again after each load.
                        recyclerAdapter.setFooter(footer);
                    }
                }
            };
        }
        updateSelectText();
        // Creates mSelectContactList on the first visit; the row and button handlers need it to be
        // non-null.
        clearSelectContactList();
        loadContacts();
    }

    /**
     * 加载所有联系人
     */
    private void loadContacts() {
        // The provider query runs on a new thread, and results reach the views only through the
        // handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor phoneCursor = null;
                try {
                    //联系人提供者的uri
                    Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                    //查询数据
                    phoneCursor = contentResolver.query(uri, new String[]{
                            "display_name",
                            "data1",
                            "sort_key"
                    }, null, null, "sort_key COLLATE LOCALIZED ASC");
                    //循环遍历
                    if (phoneCursor != null && phoneCursor.getCount() != 0) {
                        //获取号码
                        final int PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex("data1");
                        //获取联系人的名字
                        final int PHONES_DISPLAY_NAME_INDEX = phoneCursor.getColumnIndex("display_name");
                        //获取sort_key
                        final int SORT_KEY_INDEX = phoneCursor.getColumnIndex("sort_key");

                        // Inside this branch getCount() is above zero, so loadedList is always
                        // non-null below.
                        List<SortModel> loadedList = null;
                        if (phoneCursor.getCount() > 0) {
                            loadedList = new ArrayList<>();
                        }

                        SortModel sortModel;
                        while (phoneCursor.moveToNext()) {
                            // A per-row try block logs a failing row and moves on instead of
                            // ending the whole load.
                            try {
                            //得到手机号码
                            String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                            //当手机号码为空的或者为空字段 跳过当前循环
                            if (TextUtils.isEmpty(phoneNumber)) continue;

                            //得到联系人名称
                            String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                            //得到联系人sortKey
                            String sortKey = phoneCursor.getString(SORT_KEY_INDEX);

                            sortModel = new SortModel(contactName, phoneNumber, sortKey);

                            LogUtil.e(TAG, "sortModel--contactName: " + contactName
                                    + ",phoneNumber: " + phoneNumber
                                    + ",sortKey: " + sortKey);

                            // The sort letter comes from sortKey first. The name is used only when
                            // sortKey is null or blank.
                            String sortLetters = getSortLetterBySortKey(sortKey);
                            if (sortLetters == null)
                                sortLetters = getSortLetter(contactName);

                            sortModel.sortLetters = sortLetters;
                            // 部分手机里面获取到的sortKey可能是中文
                            if (Build.VERSION.SDK_INT < 21) {
                                sortModel.sortToken = parseSortKey(sortKey);
                            } else {
                                sortModel.sortToken = parseSortKeyLollipop(sortKey);
                            }

                            // 跳过与上一条姓名和号码相同的重复记录
                            if (loadedList.size() > 0) {
                                final SortModel lastSortModel = loadedList.get(loadedList.size() - 1);
                                if (TextUtils.equals(lastSortModel.name, sortModel.name) &&
                                        lastSortModel.number.replace(" ", "")
                                                .equals(sortModel.number.replace(" ", ""))) {
                                    continue;
                                }
                            }
                            loadedList.add(sortModel);
                            LogUtil.e(TAG, "sortModel: " + sortModel.toString());
                            } catch (Exception e) {
                                LogUtil.e(TAG, e.getLocalizedMessage());
                            }
                        }
                        // Closed here before posting. The finally block closes the cursor only if
                        // an exception left it open.
                        phoneCursor.close();
                        if (handler != null) {
                            handler.obtainMessage(HANDLER_UPDATE_UI, loadedList).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getLocalizedMessage());
                } finally {
                    if (phoneCursor != null && !phoneCursor.isClosed()) phoneCursor.close();
                }
            }
        }).start();
    }

    /**
     * 根据sortKey 首字母获取sortLetters
     *
     * @param sortKey
     * @return 返回sort 或者null
     */
    private String getSortLetterBySortKey(String sortKey) {
        String sortLetters = null;
        // A null return tells the caller to derive the letter from the name instead.
        if (sortKey == null || "".equals(sortKey.trim())) return sortLetters;

        // The default for a first character that is neither A–Z nor handled by the CJK case below.
        sortLetters = "#";

        String sortString = sortKey.trim()
                .substring(0, 1)
                .toUpperCase(Locale.CHINESE);

        // Takes the first character after trimming, upper-cased: "abc" gives "A", and "9ab" stays
        // "#".
        if (sortString.matches("[A-Z]")) {
            sortLetters = sortString.toUpperCase(Locale.CHINESE);
        } else if (Build.VERSION.SDK_INT < 21 && sortString.matches("^[\u4e00-\u9fff]+$")){
            //5.0以下sortKey首字为汉字时，转为拼音首字母
            sortLetters =  getSortLetter(sortString.toUpperCase(Locale.CHINESE));
        }

        return sortLetters;
    }

    /**
     * 根据姓名获取首字母
     *
     * @param contactName
     * @return 首字母，非字母时返回#
     */
    private String getSortLetter(String contactName) {
        String sortLetters = "#";
        if (contactName != null) {
            // Uses the first character of getSelling's result, upper-cased. Anything outside A–Z,
            // or a null name, gives "#".
            String sortString = characterParser.getSelling(contactName).substring(0, 1).toUpperCase(Locale.CHINESE);
            if (sortString.matches("[A-Z]")) sortLetters = sortString.toUpperCase(Locale.CHINESE);
        }
        return sortLetters;
    }

    /**
     * 去掉sortKey中的汉字，由剩余部分生成简拼和全拼
     */
    public SortToken parseSortKey(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey == null || sortKey.length() <= 0)
            return token;
        // Removes spaces and splits on CJK runs. Each piece adds its first character to
        // simpleSpell and the whole piece to wholeSpell. "ZHANG张SAN三" gives the pieces "ZHANG" and
        // "SAN", so simpleSpell is "ZS" and wholeSpell is "ZHANGSAN".
        String[] enStrs = sortKey.replace(" ", "").split(chReg);
        for (String str : enStrs) {
            if (str.length() > 0) {
                token.simpleSpell += str.charAt(0);
                token.wholeSpell += str;
            }
        }
        return token;
    }

    /**
     * 5.0+：按大写字母或空白(纯汉字时按单字)切分sortKey，生成简拼和全拼
     */
    public SortToken parseSortKeyLollipop(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey == null || sortKey.length() <= 0)
            return token;
        // An all-CJK key is split into single characters. Otherwise it is split before each
        // capital and at whitespace: "Zhang San" gives "Zhang", "" and "San", and the empty piece
        // is skipped by the length check.
        boolean isChinese = sortKey.matches(chReg);
        String[] enStrs = sortKey.split(isChinese ? "" : "(?=[A-Z])|\\s");
        for (String str : enStrs) {
            if (str.length() > 0) {
                // simpleSpell takes each piece's letter from getSortLetter, and wholeSpell takes
                // the getSelling text of the whole piece.
                token.simpleSpell += getSortLetter(String.valueOf(str.charAt(0)));
                token.wholeSpell += characterParser.getSelling(str);
            }
        }
        return token;
    }

    @Override
    public String getID() {
        return "SETTING_PHONE_BOOK";
    }

    @Override
    public void goBack() {
        // With an active search, back only clears the search and stays on this screen. Otherwise
        // it empties every list and returns to SettingUI.
        if (mSearchContactList.size() > 0 || mCurrentContactList.size() < 0) {//有搜索列表(点击清空搜索列表)
            clearSearchList();
        } else {//无搜索列表，直接跳回(重置列表)
            mCurrentContactList.clear();
            mSearchContactList.clear();
            mAllContactsList.clear();
            mSelectContactList.clear();
            AppUtil.closeInputMethod(context, etSearch);
            UIManager.INSTANCE.changeUI(SettingUI.class);
        }
    }

    /**
     * 清空列表
     */
    private void clearSelectContactList() {
        // Creates the list on first use and empties it otherwise, keeping the same object.
        if (mSelectContactList == null) mSelectContactList = new ArrayList<>();
        if (mSelectContactList.size() > 0) mSelectContactList.clear();
    }

    private void clearSearchList() {
        // Hides the keyboard, clears the query, and shows the full list with every row unchecked.
        AppUtil.closeInputMethod(context, etSearch);
        etSearch.setText("");
        if (mSearchContactList.size() > 0) mSearchContactList.clear();
        resetContent(mAllContactsList);
    }
}
