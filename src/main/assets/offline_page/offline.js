// The offline lock page: what the device knows while it can't reach the server, through the app's "nuovo" object.
(function () {
    // Indexed by the lock event the app reports (getLockReason)
    var reasons = {
        0: "Your lender locked this device.",
        2: "The SIM card was changed.",
        4: "The payment date has passed.",
        7: "A payment is due.",
        8: "A payment is overdue.",
        9: "Your lender locked this device.",
        11: "This device has been offline for too long.",
        13: "Your lender locked this device by SMS."
    };

    function show(id, text) {
        document.getElementById(id).textContent = text;
    }

    if (!window.nuovo) return;
    show("reason", reasons[nuovo.getLockReason()] || "");
    var lockDate = nuovo.getLockDate();
    if (lockDate > 0) show("lock-date", "Lock date: " + new Date(lockDate).toLocaleDateString(nuovo.getDeviceLocal()));
    if (!nuovo.isSIMAvailable()) show("sim", "No SIM card found.");

    var data = JSON.parse(nuovo.getMessages() || "{}");
    var messages = (data.unReadMessages || []).concat(data.readMessages || []);
    if (messages.length > 0) {
        var list = document.getElementById("messages");
        list.innerHTML = "";
        messages.forEach(function (message) {
            var item = document.createElement("li");
            item.textContent = (message.mSenderName ? message.mSenderName + ": " : "") + message.mContent;
            list.appendChild(item);
        });
        nuovo.updateUnreadMessageTime();
    }
})();
