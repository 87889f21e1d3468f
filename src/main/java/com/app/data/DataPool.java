/*
 * Builds id-and-name option lists from the fixed string tables below. The private helper pairs()
 * turns one table into a list whose ids count up from a base, so an item's id depends only on its
 * position. getCityList uses the province id twice: once to choose the matching row of CITIES and
 * once, times 100, as the base for the city ids. The lookups getNameById and getTagNames read such
 * lists back, matching ids as text. The singleton holds no state beyond these constant tables, so
 * getInstance, clear and the many getter aliases only decide which instance or list the caller
 * gets.
 */
package com.app.data;

import android.content.Context;

import com.app.model.IdNamePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The option lists of the profile and search screens, each item an id with its display name.
 * Ids are "1", "2", ... in list order (a city's id is its province id times 100 plus its number);
 * the profile stores the id, and the screens show the name found for it. Every getter returns a
 * new list, so a screen may check or clear its items freely.
 */
public class DataPool {

    /**
     * Each item's id is its position plus one, so inserting, removing or reordering an entry in
     * any of these tables changes which name a stored profile id shows.
     */
    private static final String[] BLOOD_TYPES = {"A型", "B型", "AB型", "O型", "其他"};
    private static final String[] CHILD_STATUS = {"想要小孩", "不想要小孩", "视情况而定"};
    private static final String[] HOUSE_STATUS = {"已购房", "租房", "与父母同住", "单位宿舍", "暂未购房"};
    private static final String[] LIKE_TYPES = {"阳光开朗", "成熟稳重", "温柔体贴", "幽默风趣", "浪漫多情", "踏实可靠"};
    private static final String[] MARITAL_STATUS = {"未婚", "离异", "丧偶"};
    private static final String[] PARENTS_LIVE_WITH = {"愿意", "不愿意", "视情况而定"};
    private static final String[] YI_DI_LIAN = {"接受", "不接受", "视情况而定"};
    private static final String[] PREMARITAL_SEX = {"接受", "不接受", "视情况而定"};
    private static final String[] DIPLOMAS = {"高中及以下", "中专", "大专", "本科", "硕士", "博士"};
    private static final String[] INCOMES = {"2000元以下", "2000-5000元", "5000-10000元", "10000-20000元", "20000元以上"};
    private static final String[] WORKS = {"学生", "教师", "医生", "护士", "公务员", "工程师", "IT/互联网", "销售",
            "财务/会计", "金融", "律师", "设计师", "媒体/文化", "服务业", "个体经营", "企业管理", "军人/警察", "自由职业", "其他"};
    private static final String[] ROLES = {"学生", "上班族", "自由职业者", "创业者", "退休人员"};
    private static final String[] CHARMS = {"眼睛", "笑容", "嘴唇", "头发", "锁骨", "手", "腿", "身材", "声音"};
    private static final String[] CONSTELLATIONS = {"白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎",
            "射手", "摩羯", "水瓶", "双鱼"};
    private static final String[] TAGS = {"温柔", "开朗", "幽默", "善良", "体贴", "稳重", "可爱", "独立", "安静",
            "热情", "孝顺", "浪漫"};

    /**
     * A province's id is its index plus one, and the same index selects its row in CITIES.
     */
    private static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
            "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南",
            "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};

    /**
     * Rows must stay in the same order as PROVINCES, with row i belonging to province id i + 1;
     * the largest row has 26 entries, which keeps every city id below the next province's base of
     * (id + 1) * 100.
     */
    private static final String[][] CITIES = {
            {"东城区", "西城区", "朝阳区", "海淀区", "丰台区", "石景山区", "门头沟区", "房山区", "通州区", "顺义区",
                    "昌平区", "大兴区", "怀柔区", "平谷区", "密云区", "延庆区"},
            {"和平区", "河东区", "河西区", "南开区", "河北区", "红桥区", "东丽区", "西青区", "津南区", "北辰区",
                    "武清区", "宝坻区", "滨海新区", "宁河区", "静海区", "蓟州区"},
            {"石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德", "沧州", "廊坊", "衡水"},
            {"太原", "大同", "阳泉", "长治", "晋城", "朔州", "晋中", "运城", "忻州", "临汾", "吕梁"},
            {"呼和浩特", "包头", "乌海", "赤峰", "通辽", "鄂尔多斯", "呼伦贝尔", "巴彦淖尔", "乌兰察布", "兴安盟",
                    "锡林郭勒盟", "阿拉善盟"},
            {"沈阳", "大连", "鞍山", "抚顺", "本溪", "丹东", "锦州", "营口", "阜新", "辽阳", "盘锦", "铁岭", "朝阳", "葫芦岛"},
            {"长春", "吉林", "四平", "辽源", "通化", "白山", "松原", "白城", "延边"},
            {"哈尔滨", "齐齐哈尔", "鸡西", "鹤岗", "双鸭山", "大庆", "伊春", "佳木斯", "七台河", "牡丹江", "黑河", "绥化",
                    "大兴安岭"},
            {"黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区", "杨浦区", "闵行区", "宝山区", "嘉定区",
                    "浦东新区", "金山区", "松江区", "青浦区", "奉贤区", "崇明区"},
            {"南京", "无锡", "徐州", "常州", "苏州", "南通", "连云港", "淮安", "盐城", "扬州", "镇江", "泰州", "宿迁"},
            {"杭州", "宁波", "温州", "嘉兴", "湖州", "绍兴", "金华", "衢州", "舟山", "台州", "丽水"},
            {"合肥", "芜湖", "蚌埠", "淮南", "马鞍山", "淮北", "铜陵", "安庆", "黄山", "滁州", "阜阳", "宿州", "六安",
                    "亳州", "池州", "宣城"},
            {"福州", "厦门", "莆田", "三明", "泉州", "漳州", "南平", "龙岩", "宁德"},
            {"南昌", "景德镇", "萍乡", "九江", "新余", "鹰潭", "赣州", "吉安", "宜春", "抚州", "上饶"},
            {"济南", "青岛", "淄博", "枣庄", "东营", "烟台", "潍坊", "济宁", "泰安", "威海", "日照", "临沂", "德州",
                    "聊城", "滨州", "菏泽"},
            {"郑州", "开封", "洛阳", "平顶山", "安阳", "鹤壁", "新乡", "焦作", "濮阳", "许昌", "漯河", "三门峡", "南阳",
                    "商丘", "信阳", "周口", "驻马店", "济源"},
            {"武汉", "黄石", "十堰", "宜昌", "襄阳", "鄂州", "荆门", "孝感", "荆州", "黄冈", "咸宁", "随州", "恩施",
                    "仙桃", "潜江", "天门", "神农架"},
            {"长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德", "张家界", "益阳", "郴州", "永州", "怀化", "娄底",
                    "湘西"},
            {"广州", "韶关", "深圳", "珠海", "汕头", "佛山", "江门", "湛江", "茂名", "肇庆", "惠州", "梅州", "汕尾",
                    "河源", "阳江", "清远", "东莞", "中山", "潮州", "揭阳", "云浮"},
            {"南宁", "柳州", "桂林", "梧州", "北海", "防城港", "钦州", "贵港", "玉林", "百色", "贺州", "河池", "来宾", "崇左"},
            {"海口", "三亚", "三沙", "儋州", "五指山", "琼海", "文昌", "万宁", "东方"},
            {"渝中区", "大渡口区", "江北区", "沙坪坝区", "九龙坡区", "南岸区", "北碚区", "渝北区", "巴南区", "万州区",
                    "涪陵区", "黔江区", "长寿区", "江津区", "合川区", "永川区", "南川区", "綦江区", "大足区", "璧山区",
                    "铜梁区", "潼南区", "荣昌区", "开州区", "梁平区", "武隆区"},
            {"成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元", "遂宁", "内江", "乐山", "南充", "眉山", "宜宾",
                    "广安", "达州", "雅安", "巴中", "资阳", "阿坝", "甘孜", "凉山"},
            {"贵阳", "六盘水", "遵义", "安顺", "毕节", "铜仁", "黔西南", "黔东南", "黔南"},
            {"昆明", "曲靖", "玉溪", "保山", "昭通", "丽江", "普洱", "临沧", "楚雄", "红河", "文山", "西双版纳", "大理",
                    "德宏", "怒江", "迪庆"},
            {"拉萨", "日喀则", "昌都", "林芝", "山南", "那曲", "阿里"},
            {"西安", "铜川", "宝鸡", "咸阳", "渭南", "延安", "汉中", "榆林", "安康", "商洛"},
            {"兰州", "嘉峪关", "金昌", "白银", "天水", "武威", "张掖", "平凉", "酒泉", "庆阳", "定西", "陇南", "临夏", "甘南"},
            {"西宁", "海东", "海北", "黄南", "海南州", "果洛", "玉树", "海西"},
            {"银川", "石嘴山", "吴忠", "固原", "中卫"},
            {"乌鲁木齐", "克拉玛依", "吐鲁番", "哈密", "昌吉", "博尔塔拉", "巴音郭楞", "阿克苏", "克孜勒苏", "喀什", "和田",
                    "伊犁", "塔城", "阿勒泰", "石河子"},
            {"台北", "新北", "桃园", "台中", "台南", "高雄", "基隆", "新竹", "嘉义"},
            {"香港岛", "九龙", "新界"},
            {"澳门半岛", "氹仔", "路环"}};

    /**
     * Lazily created and shared; because every list is rebuilt on each call, a fresh instance
     * after clear() gives exactly the same data.
     */
    private static DataPool instance;

    public static synchronized DataPool getInstance() {
        if (instance == null) {
            instance = new DataPool();
        }
        return instance;
    }

    /**
     * The context is not used; it only lets callers that pass one reach the same singleton.
     */
    public static DataPool getInstance(Context context) {
        return getInstance();
    }

    /**
     * Drops the shared instance (on logout).
     */
    public static synchronized void clear() {
        instance = null;
    }

    /**
     * The name of the item whose id equals key (compared as text), or null when none does.
     */
    public String getNameById(List<IdNamePair> list, Object key) {
        // A null list or key finds nothing and falls through to null rather than throwing.
        if (list != null && key != null) {
            // Comparing text lets an Integer key such as 3 match the id "3" just as the String "3"
            // does.
            String id = String.valueOf(key);
            for (IdNamePair pair : list) {
                if (id.equals(pair.getId())) {
                    // The first matching item wins; ids from pairs() are unique within one list,
                    // so there is at most one.
                    return pair.getName();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getNameById under another name; getLabel, findName and getValue below
     * delegate the same way.
     */
    public String findNameByKey(List<IdNamePair> list, Object key) {
        return getNameById(list, key);
    }

    public String getLabel(List<IdNamePair> list, Object key) {
        return getNameById(list, key);
    }

    public String findName(List<IdNamePair> list, Object key) {
        return getNameById(list, key);
    }

    public String getValue(List<IdNamePair> list, Object key) {
        return getNameById(list, key);
    }

    /**
     * The names of the items whose ids are in ids, in list order.
     */
    public List<String> getTagNames(List<IdNamePair> list, List<String> ids) {
        // A null list or null ids gives an empty list, never null.
        List<String> names = new ArrayList<String>();
        if (list != null && ids != null) {
            // The result follows the order of list, not of ids; ids that match no item are
            // skipped, and an id repeated in ids still yields its name once.
            for (IdNamePair pair : list) {
                if (ids.contains(pair.getId())) {
                    names.add(pair.getName());
                }
            }
        }
        return names;
    }

    public ArrayList<IdNamePair> getBloodTypeList() {
        // The getters each build a new list on every call, so a caller's changes never reach
        // another screen.
        return pairs(BLOOD_TYPES, 0);
    }

    public ArrayList<IdNamePair> getBloodList() {
        return getBloodTypeList();
    }

    public ArrayList<IdNamePair> getChildStatusList() {
        return pairs(CHILD_STATUS, 0);
    }

    public ArrayList<IdNamePair> getChildList() {
        return getChildStatusList();
    }

    public ArrayList<IdNamePair> getHouseStatusList() {
        return pairs(HOUSE_STATUS, 0);
    }

    public ArrayList<IdNamePair> getHouseList() {
        return getHouseStatusList();
    }

    public ArrayList<IdNamePair> getLikeTypeList() {
        return pairs(LIKE_TYPES, 0);
    }

    public ArrayList<IdNamePair> getLikeList() {
        return getLikeTypeList();
    }

    public ArrayList<IdNamePair> getMaritalStatusList() {
        return pairs(MARITAL_STATUS, 0);
    }

    public ArrayList<IdNamePair> getMaritalList() {
        return getMaritalStatusList();
    }

    public ArrayList<IdNamePair> getParentsLiveWithList() {
        return pairs(PARENTS_LIVE_WITH, 0);
    }

    public ArrayList<IdNamePair> getParentList() {
        return getParentsLiveWithList();
    }

    /** 接受异地恋 */
    public ArrayList<IdNamePair> getYiDiLianList() {
        return pairs(YI_DI_LIAN, 0);
    }

    public ArrayList<IdNamePair> getOtherLoveList() {
        return getYiDiLianList();
    }

    /** 接受亲密行为 */
    public ArrayList<IdNamePair> getPremaritalSexList() {
        return pairs(PREMARITAL_SEX, 0);
    }

    public ArrayList<IdNamePair> getSexList() {
        return getPremaritalSexList();
    }

    public ArrayList<IdNamePair> getIncomeList() {
        return pairs(INCOMES, 0);
    }

    /**
     * getItems returns the income list, the same as getIncomeList.
     */
    public ArrayList<IdNamePair> getItems() {
        return getIncomeList();
    }

    public ArrayList<IdNamePair> getDiplomaList() {
        return pairs(DIPLOMAS, 0);
    }

    public ArrayList<IdNamePair> getWorkList() {
        return pairs(WORKS, 0);
    }

    public ArrayList<IdNamePair> getRoleList() {
        return pairs(ROLES, 0);
    }

    public ArrayList<IdNamePair> getCharmList() {
        return pairs(CHARMS, 0);
    }

    public ArrayList<IdNamePair> getConstellationList() {
        return pairs(CONSTELLATIONS, 0);
    }

    /** 我的标签 */
    public ArrayList<IdNamePair> getTagList() {
        return pairs(TAGS, 0);
    }

    public ArrayList<IdNamePair> getMyTags() {
        return getTagList();
    }

    public ArrayList<IdNamePair> getProvinceList() {
        return pairs(PROVINCES, 0);
    }

    public ArrayList<IdNamePair> getProvinces() {
        return getProvinceList();
    }

    /**
     * The cities (for Beijing, Tianjin, Shanghai and Chongqing, the districts) of the province
     * with this id.
     */
    public ArrayList<IdNamePair> getCityList(String provinceId) {
        // A null or non-numeric id throws NumberFormatException, and an id outside 1 to 34 throws
        // ArrayIndexOutOfBoundsException from the array access below; only ids taken from
        // getProvinceList are valid.
        int province = Integer.parseInt(provinceId);
        // Worked example: provinceId "3" reads CITIES[2], the 11 entries of that row, with base
        // 300, giving ids "301" to "311".
        return pairs(CITIES[province - 1], province * 100);
    }

    /**
     * Items named by names, with ids base + 1, base + 2, ...
     */
    private static ArrayList<IdNamePair> pairs(String[] names, int base) {
        // The capacity is the exact item count, so the list does not grow while being filled.
        ArrayList<IdNamePair> list = new ArrayList<IdNamePair>(names.length);
        for (int i = 0; i < names.length; i++) {
            IdNamePair pair = new IdNamePair();
            // With base 0 the ids are "1", "2", and so on; any base shifts them all by the same
            // amount.
            pair.setId(String.valueOf(base + i + 1));
            pair.setName(names[i]);
            list.add(pair);
        }
        return list;
    }
}
