// Stand-in for a Parse Server e-mail adapter: it sends nothing. Each mail (to, subject, text)
// is appended as one JSON line to options.file, so a password reset succeeds and a test can read it.
const fs = require('fs');

module.exports = function (options) {
  return {
    sendMail(mail) {
      fs.appendFileSync(options.file, JSON.stringify({ to: mail.to, subject: mail.subject, text: mail.text }) + '\n');
      return Promise.resolve();
    },
  };
};
