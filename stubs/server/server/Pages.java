// Part of the stand-in of the app's backend (see StubServer): plain pages at the web addresses that
// the app opens. /input/ is the keyboard's panel page (routes by hash: "" and customIndex = my
// scripts, intiveUser = invite, teamShare = team share); its buttons send the panels' command
// messages, window.nativeInterface.invoke({type, data}), with app.handler.CommandFactory's types.
// The pages read data from the stand-in's own API with the token from jsGetAuthInfo() or ?token=.
package server;

import static app.handler.CommandFactory.*;

final class Pages {
    private Pages() { }

    /** course/content (type "moment"): how to use "prevent folding". */
    static final String MOMENT_COURSE = "<h3>防折叠使用教程</h3><p>1. 在键盘上打开“防折叠”面板。</p>"
            + "<p>2. 粘贴或输入要发朋友圈的文字，点“防折叠处理”。</p><p>3. 处理后的文字发到朋友圈时不会被折叠。</p>";

    /** The command types the panel page sends (CommandFactory's constants, inlined when compiled). */
    private static final String TYPES = "var T={COMMIT_TEXT:" + TYPE_COMMIT_TEXT + ",COMMIT_TEXT_IMAGE:" + TYPE_COMMIT_TEXT_IMAGE
            + ",SHARE_ARTICLE:" + TYPE_SHARE_ARTICLE + ",EDIT_CONVERSATION:" + TYPE_EDIT_CONVERSATION + ",WEB_PREVIEW:" + TYPE_WEB_PREVIEW
            + ",LAUNCH_CLASS:" + TYPE_LAUNCH_CLASS + ",SHOW_SEARCH:" + TYPE_SHOW_SEARCH + ",PANEL_HEIGHT:" + TYPE_PANEL_HEIGHT
            + ",PANEL_OPENED:" + TYPE_PANEL_OPENED + ",ORG_CHANGED:" + TYPE_ORG_CHANGED + ",RELOAD_AND_HIDE:" + TYPE_RELOAD_AND_HIDE
            + ",EDIT_IN_PANEL:" + TYPE_EDIT_IN_PANEL + ",AI_REWRITE:" + TYPE_AI_REWRITE + "};\n";

    /**
     * token prefers a ?token= query value and falls back to the acess_token field of
     * jsGetAuthInfo(), giving an empty string when neither works; api adds it to every POST and
     * rejects unless the reply's code is 0.
     */
    private static final String COMMON = """
            var N=window.nativeInterface;
            function $(id){return document.getElementById(id)}
            function log(s){$('log').textContent=s}
            function send(t,d){var m=JSON.stringify({type:t,data:d});if(N)N.invoke(m);log('→ '+m)}
            function token(){var q=new URLSearchParams(location.search).get('token');if(q)return q;
              try{return JSON.parse(N.jsGetAuthInfo()).acess_token||''}catch(e){return ''}}
            function api(path,p){p.token=token();return fetch('/'+path,{method:'POST',
              headers:{'Content-Type':'application/x-www-form-urlencoded'},body:new URLSearchParams(p)}).then(r=>r.json())
              .then(r=>{if(r.code!==0)throw new Error(r.msg);return r.data}).catch(e=>{log(e.message);throw e})}
            function btn(box,text,f){var b=document.createElement('button');b.textContent=text;b.onclick=f;box.appendChild(b)}
            function card(text){var d=document.createElement('div');d.className='card';d.textContent=text;$('list').appendChild(d);return d}
            function title(s){$('title').textContent=s;document.title=s;$('tools').innerHTML='';$('list').innerHTML=''}
            """;

    /**
     * render takes the route from the hash after an optional leading slash, so #/intiveUser and
     * #intiveUser match alike; any other route, the empty one included, shows the script list,
     * filtered by the search text when one is given.
     */
    private static final String PANEL = """
            var route='';
            function scripts(name,filter){title(name);var t=$('tools');
              btn(t,'新建话术',()=>send(T.EDIT_CONVERSATION,{org_uuid:'',action:1,content_id:''}));
              btn(t,'搜索',()=>send(T.SHOW_SEARCH,{hint:'搜索话术',lastContent:filter||''}));
              btn(t,'AI 改写',()=>send(T.AI_REWRITE,{hint:'输入要改写的文字',lastContent:''}));
              btn(t,'话术管理',()=>send(T.LAUNCH_CLASS,'com.zs0760.ime.ui.ConversationActivity'));
              btn(t,'面板加高',()=>send(T.PANEL_HEIGHT,'80'));btn(t,'显示候选栏',()=>send(T.PANEL_OPENED,null));
              btn(t,'刷新机构',()=>send(T.ORG_CHANGED,null));btn(t,'收起键盘',()=>send(T.RELOAD_AND_HIDE,null));
              btn(t,'使用教程',()=>send(T.WEB_PREVIEW,{text:'使用教程',url:location.origin+'/tech_course/index_tech_course',titleBarVisible:true}));
              api('conversation/list',{page:1,page_size:30}).then(d=>d.list.forEach(c=>{
                if(filter&&c.content.indexOf(filter)<0)return;
                var box=card(c.content),imgs=c.img_list.map(i=>i.img_path);
                btn(box,'发送',()=>send(T.COMMIT_TEXT,c.content));
                if(imgs.length){[['一键发图文',1],['发长图',2],['存图',3]].forEach(a=>
                  btn(box,a[0],()=>send(T.COMMIT_TEXT_IMAGE,{content:c.content,images:imgs,action:a[1]})))}
                btn(box,'编辑',()=>send(T.EDIT_CONVERSATION,{org_uuid:'',action:1,content_id:String(c.my_content_id)}));
                btn(box,'改写',()=>send(T.EDIT_IN_PANEL,{id:'',content:c.content,function_id:'',my_content_id:String(c.my_content_id)}))}))}
            function share(box,text,title,url){var thumb=location.origin+'/files/share_thumb.png';
              btn(box,'分享给微信好友',()=>send(T.SHARE_ARTICLE,{action:1,content:text,thumb:thumb,title:title,url:url}));
              btn(box,'分享到朋友圈',()=>send(T.SHARE_ARTICLE,{action:2,content:text,thumb:thumb,title:title,url:url}))}
            function render(filter){route=location.hash.replace(/^#\\/?/,'');
              if(route==='intiveUser'){title('邀请好友');api('suggest/info',{}).then(d=>{var s=d.invite_str+' '+d.invite_link,box=card(s);
                btn(box,'发送邀请',()=>send(T.COMMIT_TEXT,s));share(box,d.invite_str,'邀请你一起用输入法',d.invite_link)})}
              else if(route==='teamShare'){title('团队分享');var url=location.origin+'/TeamShare/indexTeamShare.html',
                box=card('把团队话术页分享给同事，或在这里打开它。');share(box,'团队话术','团队话术',url);
                btn(box,'打开团队页',()=>send(T.WEB_PREVIEW,{text:'团队分享',url:url+'?token='+token(),titleBarVisible:true}))}
              else scripts(route==='customIndex'?'自定义话术':'我的话术',filter)}
            window.conversationEditCall=s=>{log('已修改：'+JSON.parse(s).content);render()};
            window.invokeFromNative=s=>api('ai/rewrite',{action:'change',function_id:'',id:'',my_content_id:'',
              content:JSON.parse(s).data}).then(()=>{render();log('AI 改写已存为话术')});
            window.invokeFromNativeSearch=s=>render(JSON.parse(s).data);
            window.onhashchange=()=>render();render();
            """;

    private static final String DISTRIBUTION = """
            var inviter=new URLSearchParams(location.search).get('inviter');
            if(inviter){title('好友邀请');card('复制这段话后登录输入法，好友可获得会员奖励。邀请码：'+inviter)}
            else{title('分销中心');api('suggest/info',{}).then(d=>{card(d.invite_str);card('邀请链接：'+d.invite_link)})}
            """;

    /**
     * Without a token the team page shows only a sign-in hint and makes no request.
     */
    private static final String TEAM = """
            title('团队话术');if(!token())card('在输入法里登录后即可查看团队话术。');
            else api('conversation/list',{page:1,page_size:100}).then(d=>d.list.forEach(c=>{var box=card(c.content);
              btn(box,'复制',()=>navigator.clipboard.writeText(c.content).then(()=>log('已复制')))}));
            """;

    static String page(String path) {
        switch (path) {
            case "/": return html("本地服务", "<p>输入法服务的本地替身。</p><ul>"
                    + "<li><a href='input/#/'>键盘面板</a></li><li><a href='app_download/index'>隐私政策</a></li>"
                    + "<li><a href='app_download/indexServiceTips'>用户协议</a></li><li><a href='tech_course/index_tech_course'>使用教程</a></li></ul>", null);
            case "/input/": case "/input": return html("输入法面板", "", TYPES + PANEL);
            case "/app_download/index": return html("隐私政策", "<p>本输入法只在您使用话术、签名、反馈等功能时把所需内容发送到服务器，"
                    + "不收集您在键盘上输入的其他文字。登录时使用手机号完成身份验证。您可以随时在设置中注销账号，注销后数据即被删除。</p>", null);
            case "/app_download/indexServiceTips": return html("用户协议", "<p>使用本输入法即表示您同意：不利用本产品发布违法信息；"
                    + "会员服务按所选套餐期限提供，到期后可续费。</p>", null);
            case "/distribution/home": return html("分销中心", "", DISTRIBUTION);
            case "/TeamShare/indexTeamShare.html": case "/teamShare/indexTeamShare.html": return html("团队话术", "", TEAM);
            case "/tech_course/index_tech_course": return html("使用教程", "<p>长按候选栏的功能按钮可以打开话术、签名和防折叠面板。</p>" + MOMENT_COURSE, null);
            default: return null;
        }
    }

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'>"
                + "<title>" + title + "</title><style>body{font:15px sans-serif;margin:8px;color:#222;background:#f5f5f5}"
                + "button{margin:3px;padding:6px 10px;border:1px solid #1677ff;border-radius:4px;background:#fff;color:#1677ff}"
                + ".card{background:#fff;border-radius:6px;padding:8px;margin:6px 0;white-space:pre-wrap}#log{color:#888;font-size:12px}</style>"
                + "</head><body><h3 id='title'>" + title + "</h3>" + body + "<div id='tools'></div><div id='list'></div><div id='log'></div>"
                + (script == null ? "" : "<script>" + COMMON + script + "</script>") + "</body></html>";
    }
}
